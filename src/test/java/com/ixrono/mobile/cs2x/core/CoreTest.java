/*
 * Checks the core library's rules without a server: how CS2XResultReceiver hands result codes on
 * to a QueryServicesResultReceiver, which balance types DataManager keeps, that the view objects
 * survive a Parcel, how groups sort, and the format of the hash helpers. Each test builds its
 * input with Gson or by hand, and sets the storage directly where needed.
 */
package com.ixrono.mobile.cs2x.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;

import com.google.gson.Gson;
import com.ixrono.mobile.cs2x.core.data.DataManager;
import com.ixrono.mobile.cs2x.core.entity.Balance;
import com.ixrono.mobile.cs2x.core.entity.Command;
import com.ixrono.mobile.cs2x.core.entity.Group;
import com.ixrono.mobile.cs2x.core.entity.Response;
import com.ixrono.mobile.cs2x.core.entity.Service;
import com.ixrono.mobile.cs2x.core.utils.CS2XStorage;
import com.ixrono.mobile.cs2x.core.utils.HashGenerator;
import com.ixrono.mobile.cs2x.core.viewobject.ServiceCommandVO;
import com.ixrono.mobile.cs2x.core.viewobject.ServiceGroupVO;
import com.ixrono.mobile.cs2x.core.ws.CS2XResultReceiver;
import com.ixrono.mobile.cs2x.core.ws.QueryServicesResultReceiver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules of the core library that the app rests on */
@RunWith(RobolectricTestRunner.class)
public class CoreTest {

	/**
	 * Collects, in order, the listener calls of the one test that uses it.
	 */
	private final RecordingListener listener = new RecordingListener();

	@Test
	public void resultReceiverHandsResultsOnAndStoresServices() {
		// Four results go through one receiver. Code 1 is expected as running, 0 with valid JSON
		// as finished 0, -1 as error -1, and 0 with a truncated body as an exception. The stored
		// services still have id 7 afterwards, so the broken body is not expected to replace them.
		CS2XResultReceiver receiver = new CS2XResultReceiver(new Handler());
		QueryServicesResultReceiver query = new QueryServicesResultReceiver();
		query.setListener(listener);
		receiver.setReceiver(query);
		Bundle finished = new Bundle();
		finished.putString("service_results", "{\"code\":0,\"services\":[{\"id\":7,\"description\":\"night internet\"}]}");
		Bundle broken = new Bundle();
		broken.putString("service_results", "{\"code\":");

		receiver.send(1, Bundle.EMPTY);
		receiver.send(0, finished);
		receiver.send(-1, Bundle.EMPTY);
		receiver.send(0, broken);

		assertEquals("[running, finished 0, error -1, exception]", listener.calls.toString());
		assertEquals(7, CS2XStorage.getInstance().services.getServices().get(0).getId());
	}

	@Test
	public void balancesKeepCurrencyAndAmountOnly() {
		// The storage is set directly with balances of type CURRENCY, POINTS, AMOUNT and none.
		// Only ids 1 and 3 are expected back, so both an unknown type and a missing type are
		// dropped.
		CS2XStorage.getInstance().balances = new Gson().fromJson("{\"balances\":[{\"id\":1,\"type\":\"CURRENCY\"},"
				+ "{\"id\":2,\"type\":\"POINTS\"},{\"id\":3,\"type\":\"AMOUNT\"},{\"id\":4}]}", Response.class);

		List<Integer> ids = new ArrayList<Integer>();
		for (Balance b : new DataManager().getBalances()) {
			ids.add(b.getId());
		}

		assertEquals("[1, 3]", ids.toString());
	}

	@Test
	public void serviceCommandAndGroupSurviveAParcel() {
		Gson gson = new Gson();
		ServiceCommandVO vo = new ServiceCommandVO(
				gson.fromJson("{\"id\":1,\"type\":\"ACTIVATE\",\"rank\":2,\"description\":\"Buy\",\"prepaidCost\":1250}", Command.class),
				gson.fromJson("{\"id\":101,\"description\":\"daily internet\",\"available\":true}", Service.class));
		vo.setServiceGroupRank(3);
		ServiceGroupVO group = new ServiceGroupVO(gson.fromJson("{\"id\":1,\"name\":\"Internet\"}", Group.class), 1);
		group.getServices().add(vo.getService());
		// Both objects share one parcel and are read back in the order written. If
		// ServiceCommandVO read more or less than it wrote, the group read after it would start at
		// the wrong position.
		Parcel parcel = Parcel.obtain();
		vo.writeToParcel(parcel, 0);
		group.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);

		ServiceCommandVO copy = ServiceCommandVO.CREATOR.createFromParcel(parcel);

		assertEquals(101, copy.getService().getId());
		assertEquals("daily internet", copy.getService().getDescription());
		assertEquals("Buy", copy.getCommand().getDescription());
		assertEquals(Integer.valueOf(1250), copy.getCommand().getPrepaidCost());
		assertEquals("ACTIVATE", copy.getCommand().getType());
		assertEquals(3, copy.getServiceGroupRank());
		assertEquals("daily internet", ServiceGroupVO.CREATOR.createFromParcel(parcel).getServices().get(0).getDescription());
	}

	@Test
	public void groupsSortByRankThenIdAsNumbers() {
		Gson gson = new Gson();
		List<ServiceGroupVO> groups = new ArrayList<ServiceGroupVO>();
		// Each pair is rank then id. Rank 9 sorts before 10, and within rank 9 id 2 comes before
		// 12 because ids compare as numbers; compared as text, 12 would come first.
		for (int[] rankAndId : new int[][] { { 10, 1 }, { 9, 12 }, { 9, 2 } }) {
			groups.add(new ServiceGroupVO(gson.fromJson("{\"id\":" + rankAndId[1] + "}", Group.class), rankAndId[0]));
		}
		Collections.sort(groups, ServiceGroupVO.ServiceGroupJoinedRankComparator);
		List<Integer> ids = new ArrayList<Integer>();
		for (ServiceGroupVO g : groups) {
			ids.add(g.getGroup().getId());
		}
		assertEquals(Arrays.asList(2, 12, 1), ids);
	}

	@Test
	public void passwordHashIsZeroPaddedUppercaseSha1() {
		assertEquals("A9993E364706816ABA3E25717850C26C9CD0D89D", HashGenerator.sha1Hash("abc"));
		// the MD5 of "jk8ssl" starts with a zero byte
		assertTrue(HashGenerator.md5Hash("jk8ssl").startsWith("00"));
		// The length check shows that the leading zero byte is written as two digits rather than
		// dropped.
		assertEquals(32, HashGenerator.md5Hash("jk8ssl").length());
	}
}
