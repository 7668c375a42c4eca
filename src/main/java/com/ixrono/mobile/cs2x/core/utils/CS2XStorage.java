package com.ixrono.mobile.cs2x.core.utils;

import com.ixrono.mobile.cs2x.core.entity.Response;

/**
 * This class will contain Singleton for storing cached result
 * 
 *
 */

public class CS2XStorage {
	private static CS2XStorage mInstance = null;
	public Response services;
	public Response balances;
	public Response regions;
	public String servicesResultString;	// raw services result string
	public String balancesResultString;	// raw balances result string
	
	/**
	 * The {@link CS2X} has flag to determine that a broadcast message has
	 * already been processed.
	 */
	public boolean broadcastProcessed = false;
	
	protected CS2XStorage() {
	}
	
	/**
	 * @return the CS2XStorage
	 */
	
	public static synchronized CS2XStorage getInstance() {
		if (null == mInstance) {
			mInstance = new CS2XStorage();
		}
		
		return mInstance;
	}

}
