package com.ixrono.mobile.cs2x.core.data;

import android.content.Context;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.ixrono.mobile.R;
import com.ixrono.mobile.cs2x.core.entity.Balance;
import com.ixrono.mobile.cs2x.core.entity.Command;
import com.ixrono.mobile.cs2x.core.entity.Region;
import com.ixrono.mobile.cs2x.core.entity.Response;
import com.ixrono.mobile.cs2x.core.entity.Service;
import com.ixrono.mobile.cs2x.core.entity.ServiceGroup;
import com.ixrono.mobile.cs2x.core.utils.CS2XConstants;
import com.ixrono.mobile.cs2x.core.utils.CS2XStorage;
import com.ixrono.mobile.cs2x.core.viewobject.ServiceCommandVO;
import com.ixrono.mobile.cs2x.core.viewobject.ServiceGroupVO;

import java.util.ArrayList;
import java.util.List;

/**
 * This is the class which retrieves the result from services request, which will
 * be used in services activating process and prepaid MSISDN amount
 * balance.
 * 
 * 
 */

public class DataManager {

	/**
	 * Balance types that are kept by {@link #getBalances()}
	 *
	 */

	private final String balanceTypeCurrency = "CURRENCY";
	private final String balanceTypeAmount = "AMOUNT";

	/**
	 * Constructor
	 *
	 */
	public DataManager() {

	}

	/**
	 * return the {@link List} of {@link Service} from
	 * {@code CS2XStorage.getInstance().services}
	 *
	 * @return {@link List} of {@link Service}
	 */
	public List<Service> getServicesStorage() {
		// Returns null, not an empty list, when storage holds no services object. The balance and
		// region getters below behave the same way.
		return (CS2XStorage.getInstance().services != null) ?
				CS2XStorage.getInstance().services.getServices()
				: null;
	}
	
	/**
	 * return the {@link List} of {@link Service} including activating services
	 * 
	 * @param actServicesString
	 *            String form of activating {@link Service}
	 * @return {@link List} of {@link Service}
	 */
	public List<Service> getServicesInclActivatingStorage(
			String actServicesString) {
		
		List<Service> services = null;
		
		// A null string gives null rather than an empty list. Otherwise the JSON is parsed as a
		// whole Response and only its services list is kept. Gson throws on malformed JSON.
		if (actServicesString != null) {
			Gson gson = new Gson();
			
			Response resp = gson.fromJson(actServicesString, Response.class);
			
			services = resp.getServices();
		}
		
		return services;
	}

	/**
	 * return the {@link List} of {@link Balance} from
	 * {@code CS2XStorage.getInstance().balances}
	 *
	 * @return {@link List} of {@link Balance}
	 */
	public List<Balance> getBalancesStorage() {
		return (CS2XStorage.getInstance().balances != null) ?
				CS2XStorage.getInstance().balances.getBalances()
				: null;
	}
	
	/**
	 * return the {@link List} of {@link Region} from
	 * {@code CS2XStorage.getInstance().regions}
	 * 
	 * @return {@link List} of {@link Region}
	 * 
	 */
	public List<Region> getRegionsStorage() {
		return (CS2XStorage.getInstance().regions != null) ? 
				CS2XStorage.getInstance().regions.getRegions()
				: null;
	}

	/**
	 * Return the {@link ArrayList} of {@link Balance} which should
	 * only contain balances of type "CURRENCY" or "AMOUNT"
	 *
	 * @return {@link ArrayList} of {@link Balance}
	 */
	public ArrayList<Balance> getBalances() {
		
		List<Balance> allBalancesList = getBalancesStorage();

		ArrayList<Balance> balancesList = new ArrayList<Balance>();

		// When storage holds no balances, the result is an empty list, never null.
		if (allBalancesList != null) {

			for (Balance b : allBalancesList) {
				String balanceType = b.getType();
				// The match is exact and case-sensitive. A type such as "currency", or any other
				// type, is dropped, and a null type is skipped.
				if(balanceType != null &&
						(balanceType.equals(balanceTypeCurrency)
								|| balanceType.equals(balanceTypeAmount)))
				{
					balancesList.add(b);
				}
			}
		}

		return balancesList;
	}

	/**
	 * Return the {@link ArrayList} of {@link Service} which contains the
	 * services that are inactive (ie, the ones with no {@link Subscription} or
	 * with a {@link Subscription} in {@link Status} <code>TERMINATED</code>)
	 * 
	 *
	 * @return {@link ArrayList} of {@link Service}
	 */
	public ArrayList<Service> getNotActiveServices() {
		
		List<Service> servicesList = getServicesStorage();

		ArrayList<Service> notActiveServicesList = new ArrayList<Service>();

		for (Service s : servicesList) {
			// Any subscription status other than terminated counts as active.
			if (s.getSubscription() == null
					|| s.getSubscription().getStatus().equals(CS2XConstants.SERVICE_STATUS_TERMINATED)) {
				notActiveServicesList.add(s);
			}
		}

		return notActiveServicesList;
	}

	/**
	 * Return the {@link ArrayList} of {@link Service} which represents
	 * the whole {@link Service} from a MSISDN
	 * 
	 *
	 * @return {@link ArrayList} of {@link Service}
	 */
	public ArrayList<Service> getAllServices() {
		
		List<Service> servicesList = getServicesStorage();

		ArrayList<Service> allServicesList = new ArrayList<Service>();

		// The new list holds the same Service objects. Adding to or removing from it leaves
		// storage untouched, but changes to a Service are shared.
		for (Service s : servicesList) {
			allServicesList.add(s);
		}

		return allServicesList;
	}

	/**
	 * Build a {@link SparseArray} of {@link ServiceGroupVO} using all available
	 * services that belong to a named group whose type matches
	 * {@code R.string.addnewservice_filter_group_type}
	 *
	 * @param context value from the {@link Context}
	 * @return {@link SparseArray} of {@link ServiceGroupVO}, keyed by group id
	 */
	
	public SparseArray<ServiceGroupVO> getAllCS2XServiceGroups(Context context) {
		
		SparseArray<ServiceGroupVO> sg = new SparseArray<ServiceGroupVO>();
		
		for (Service s : getAllServices()) {
			for (ServiceGroup serviceGroup : s.getServiceGroups()) {
				// Groups are matched against a localized string resource, so its value must equal
				// the group type in the data exactly. Groups without a name or type are left out.
				if (serviceGroup.getGroup().getName() != null
						&& serviceGroup.getGroup().getType() != null
						&& serviceGroup.getGroup().getType().equals(context.getString(R.string.addnewservice_filter_group_type))) {
					
					// get or create the ServiceGroupVO instance
					ServiceGroupVO sgVO = sg.get(serviceGroup.getGroup().getId());
					
					// The first entry seen for a group id fixes the rank of its value object.
					// Later entries for the same id only add their service, so a service listed
					// twice under one group is added twice.
					if (sgVO == null) {
						sgVO = new ServiceGroupVO(serviceGroup.getGroup(), serviceGroup.getRank());
						sg.put(serviceGroup.getGroup().getId(), sgVO);
					}
					
					sgVO.getServices().add(s);
				}
			}
		}
		
		return sg;
	}
	
	/**
	 * Filter {@link Command}s extracted from {@link Service}s that have
	 * {@link Command#type} with value "ACTIVATE" to
	 * build the {@link ArrayList}
	 * 
	 * @param sg {@link ServiceGroupVO}
	 * @return {@link ArrayList} of {@link ServiceCommandVO}
	 */
	
	public ArrayList<ServiceCommandVO> getActivateCommandsFromServiceGroup(ServiceGroupVO sg) {
		ArrayList<ServiceCommandVO> commands = new ArrayList<ServiceCommandVO>();
		
		// Commands come out in service order, then in command order within each service.
		for (Service s : sg.getServices()) {
			for (Command c : s.getCommands()) {
				if (c.getType().equals(CS2XConstants.COMMAND_TYPE_ACTIVATE)) {
					ServiceCommandVO scVO = new ServiceCommandVO(c, s);
					// Add Service Group rank
					scVO.setServiceGroupRank(sg.getRank());
					
					commands.add(scVO);
				}
			}
		}
		
		return commands;
	}

	/**
	 * Return a default prefix for the summary text of each service selected and
	 * ready to be activated
	 * 
	 * @param context {@link Context}
	 * @return String
	 */
	public String getServiceDescriptionPrefix(Context context) {
		// The trailing space separates the prefix from the text appended after it.
		return context.getString(R.string.addnewservice_summary_service_prefix) + " ";
	}

	/**
	 * Return a prefix for the summary text of each command selected and
	 * ready to be activated
	 * 
	 * @param context {@link Context}
	 * @return String
	 */
	public String getCommandDescriptionPrefix(Context context) {
		return context.getString(R.string.addnewservice_summary_command_prefix) + " ";
	}
}
