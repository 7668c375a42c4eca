/*
 * Callbacks reporting an asynchronous fetch's error code, finish code, thrown exception, or
 * running state.
 */
package com.ixrono.mobile.cs2x.core.ws;

import java.util.EventListener;

public interface IAsyncFetchListener extends EventListener {

	public void onError(int error);
	
	public void onFinished(int code);
	
	public void onException(Throwable throwable);
	
	public void onRunning();
}
