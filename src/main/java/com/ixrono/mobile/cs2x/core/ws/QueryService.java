/*
 * Runs a GET on the URI in the intent's data and reports progress through the ResultReceiver
 * passed in the "service_receiver" extra. The receiver first gets STATUS_RUNNING. It then gets
 * either STATUS_FINISHED with the response body under "service_results", or STATUS_ERROR with the
 * exception text under Intent.EXTRA_TEXT. Username, password and app version are taken from the
 * intent extras and handed to CS2XRestService unchanged.
 */
package com.ixrono.mobile.cs2x.core.ws;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import com.ixrono.mobile.cs2x.core.utils.CS2XConstants;

public class QueryService extends IntentService {
	private static final String TAG = "QueryService";

	public QueryService() {
		super("QueryService");
	}

	@SuppressWarnings("null")
	@Override
	protected void onHandleIntent(Intent intent) {
		ResultReceiver rec = intent.getParcelableExtra("service_receiver");
		String method = intent.getStringExtra("service_command");
		String username = intent.getStringExtra("username");
		String password = intent.getStringExtra("password");
		String appVersion = intent.getStringExtra("cs2x_version");

		Bundle outBundle = new Bundle();

		// Only the "service_query" command is handled; any other command sends no status at all to
		// the receiver.
		if (method.equals("service_query")) {
			rec.send(CS2XConstants.STATUS_RUNNING, Bundle.EMPTY);
			try {
				CS2XRestService restService = new CS2XRestService(this.getApplicationContext());
				// 4 = GET
				String result = restService.callWebService(4, intent.getDataString(), null, username, password, appVersion);
				outBundle.putString("service_results", result);
				rec.send(CS2XConstants.STATUS_FINISHED, outBundle);
			} catch (Exception ex) {
				//Log the error
				Log.e(TAG, "Data retrieval failed", ex);
				//Return an error to someone
				outBundle.putString(Intent.EXTRA_TEXT, ex.toString());
				rec.send(CS2XConstants.STATUS_ERROR, outBundle);
			}
		}

		this.stopSelf();
	}
}
