/*
 * Turns status codes from the query service into IAsyncFetchListener callbacks. On finish it
 * parses the JSON under "service_results" into a Response with Gson. It stores both the parsed
 * object and the raw string as the services entries of the CS2XStorage singleton, then passes the
 * response code to onFinished. Because storage is written first, a listener can read it from
 * inside onFinished.
 */
package com.ixrono.mobile.cs2x.core.ws;

import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ixrono.mobile.cs2x.core.entity.Response;
import com.ixrono.mobile.cs2x.core.utils.CS2XConstants;
import com.ixrono.mobile.cs2x.core.utils.CS2XStorage;

public class QueryServicesResultReceiver implements CS2XResultReceiver.Receiver {
	private IAsyncFetchListener fetchListener = null;
	
	@Override
	public void onReceiveResult(int resultCode, Bundle resultData) {
		try {
			switch (resultCode) {
			case CS2XConstants.STATUS_ERROR:
				if (fetchListener != null) {
					fetchListener.onError(resultCode);
				}
				break;
			case CS2XConstants.STATUS_FINISHED:
				Gson gson = new Gson();
				String data = resultData.getString("service_results");
				Response response = gson.fromJson(data, Response.class);
				
				CS2XStorage.getInstance().services = response;
				CS2XStorage.getInstance().servicesResultString = data;
				
				if (fetchListener != null)
					fetchListener.onFinished(response.getCode());
				break;
			case CS2XConstants.STATUS_RUNNING:
				if (fetchListener != null)
					fetchListener.onRunning();
				break;
			default:
				break;
			}
		} catch (JsonSyntaxException e) {
			if (fetchListener != null)
				fetchListener.onException(e);
		} catch (NullPointerException e) {
			if (fetchListener != null)
				fetchListener.onException(e);
		}
	}
	
	/**
	 * Replaces any earlier listener; with null, callbacks stop but a finished result is still
	 * written to storage.
	 */
	public void setListener(IAsyncFetchListener listener) {
		fetchListener = listener;
	}	
}
