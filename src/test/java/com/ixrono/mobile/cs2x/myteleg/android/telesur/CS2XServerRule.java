package com.ixrono.mobile.cs2x.myteleg.android.telesur;

import com.ixrono.mobile.cs2x.core.utils.CS2XStorage;
import com.ixrono.mobile.cs2x.server.CS2XServer;

import org.junit.rules.ExternalResource;

/** Starts the CS2X stand-in with its data file before a test, stops it after; empties the app's cache */
public class CS2XServerRule extends ExternalResource {
	public CS2XServer server;

	@Override
	protected void before() throws Throwable {
		// The storage instance outlives a single test. Clearing it keeps one test's fetched data,
		// or its processed flag, from affecting the next.
		CS2XStorage.getInstance().services = null;
		CS2XStorage.getInstance().balances = null;
		CS2XStorage.getInstance().regions = null;
		CS2XStorage.getInstance().broadcastProcessed = false;
		// Every test gets a fresh server loaded from the data file, so SMS codes, passwords and
		// redeemed vouchers from one test do not carry over.
		server = new CS2XServer(CS2XServer.PORT, CS2XServer.DATA_FILE);
		server.start();
	}

	@Override
	protected void after() {
		server.stop();
	}
}
