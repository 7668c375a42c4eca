/*
 * Maps the status codes from LoginCheckService onto an optional listener, with a separate case for
 * an HTTP error status. A finished result is parsed as JSON into a Response, and its code goes to
 * onFinished. Both error codes go to onError unchanged, so the listener tells them apart by value.
 * Parse errors and null values go to onException, and unmatched codes are ignored.
 */
package com.ixrono.mobile.cs2x.core.ws;

import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ixrono.mobile.cs2x.core.entity.Response;

public class LoginCheckResultReceiver implements CS2XResultReceiver.Receiver {
	private IAsyncFetchListener fetchListener = null;
	
	@Override
	public void onReceiveResult(int resultCode, Bundle resultData) {
		try {
			switch(resultCode) {
				case LoginCheckService.STATUS_RUNNING:
					if(fetchListener != null ) {
						fetchListener.onRunning();
					}
					break;
				case LoginCheckService.STATUS_FINISHED:
					Log.i("LoginCheckResultReceiver", "****** IN STATUS_FINISHED *********** " 
							+resultData.toString());
					Gson gs = new Gson();
					String results = resultData.getString(LoginCheckService.CHECK_KEY);
					Response response = gs.fromJson(results, Response.class);
					if(fetchListener != null ) {
						fetchListener.onFinished(response.getCode());
					}
					break;
				// The listener receives -2 here, distinct from the -1 sent for other failures.
				case LoginCheckService.STATUS_ERROR_UNAUTHORIZED:
					Log.i("LoginCheckResultReceiver", "UNAUTHORIZED");
					if(fetchListener != null ) {
						fetchListener.onError(resultCode);
					}
					break;
				case LoginCheckService.STATUS_ERROR:
					Log.i("LoginCheckResultReceiver", "****** IN onError *********** " 
							+resultData.toString());
					if(fetchListener != null ) {
						fetchListener.onError(resultCode);
					}
					break;
			}
		} catch(JsonSyntaxException jse) {
			if(fetchListener != null ) {
				fetchListener.onException(jse);
			}
		} catch(NullPointerException npe) {
			if(fetchListener != null ) {
				fetchListener.onException(npe);
			}
		}
	}
	
	public void setListener(IAsyncFetchListener listener) {
		this.fetchListener = listener;
	}

}
