/*
 * Turns status codes sent by DeviceCheckService into calls on an optional listener. A finished
 * result is parsed from JSON into a Response, and only its code is passed on. Parse failures and
 * null values are reported through onException.
 */
package com.ixrono.mobile.cs2x.core.ws;

import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ixrono.mobile.cs2x.core.entity.Response;

public class DeviceCheckResultReceiver implements CS2XResultReceiver.Receiver {
	private IAsyncFetchListener fetchListener = null;
	
	@Override
	public void onReceiveResult(int resultCode, Bundle resultData) {
		try {
			switch(resultCode) {
				case DeviceCheckService.STATUS_RUNNING:
					if(fetchListener != null ) {
						fetchListener.onRunning();
					}
					break;
				case DeviceCheckService.STATUS_FINISHED:
					Gson gs = new Gson();
					String results = resultData.getString(DeviceCheckService.CHECK_KEY);
					// Gson returns null for a null or empty string. A missing result therefore
					// makes getCode() throw a NullPointerException, which the catch below handles.
					Response response = gs.fromJson(results, Response.class);
					if(fetchListener != null ) {
						fetchListener.onFinished(response.getCode());
					}
					break;
				case DeviceCheckService.STATUS_ERROR:
					
					if(fetchListener != null ) {
						// This passes the status code, STATUS_ERROR, not the error text that the
						// service put in the bundle.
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
