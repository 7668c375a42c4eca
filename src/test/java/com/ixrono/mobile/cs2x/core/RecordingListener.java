/*
 * Turns each IAsyncFetchListener callback into a short string appended to calls, so a test can
 * check the whole sequence with one toString.
 */
package com.ixrono.mobile.cs2x.core;

import com.ixrono.mobile.cs2x.core.ws.IAsyncFetchListener;

import java.util.ArrayList;
import java.util.List;

/** Records the calls a result receiver makes */
public class RecordingListener implements IAsyncFetchListener {
	public final List<String> calls = new ArrayList<String>();

	public void onError(int error) {
		calls.add("error " + error);
	}

	public void onFinished(int code) {
		calls.add("finished " + code);
	}

	/**
	 * The throwable is dropped; only the fact that an exception occurred is recorded.
	 */
	public void onException(Throwable throwable) {
		calls.add("exception");
	}

	public void onRunning() {
		calls.add("running");
	}
}
