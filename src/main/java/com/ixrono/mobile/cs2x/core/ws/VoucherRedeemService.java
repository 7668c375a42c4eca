/*
 * Redeems a voucher by sending a PUT to the intent's data URI, with the body from the
 * "voucher_redeem_request_body" extra. It reports through the ResultReceiver in
 * "service_receiver": STATUS_RUNNING first, then STATUS_FINISHED with the reply under
 * "service_result", or STATUS_ERROR with the exception text under Intent.EXTRA_TEXT. Credentials
 * come from the class's constant fields, and the app version comes from the intent.
 */
package com.ixrono.mobile.cs2x.core.ws;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import com.ixrono.mobile.cs2x.core.utils.CS2XConstants;

public class VoucherRedeemService extends IntentService {
	private final static String TAG = "VoucherRedeemService";
	
	private final String username = "YOUR_USERNAME";
	private final String password = "YOUR_PASSWORD";
	
	public VoucherRedeemService() {
		super("VoucherRedeemService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		ResultReceiver rec = intent.getParcelableExtra("service_receiver");
		String method = intent.getStringExtra("service_command");
		String appVersion = intent.getStringExtra("cs2x_version");
		String body = intent.getStringExtra("voucher_redeem_request_body");
		
		Bundle outBundle = new Bundle();
		
		// Only "service_voucher" is acted on; any other command leaves the receiver without a
		// status.
		if(method.equals("service_voucher")) {
			rec.send(CS2XConstants.STATUS_RUNNING, Bundle.EMPTY);
			try {
				CS2XRestService restService = new CS2XRestService(this.getApplicationContext());
				// 2 = PUT
				String result = restService.callWebService(2, intent.getDataString(), body, username, password, appVersion);
				outBundle.putString("service_result", result);
				rec.send(CS2XConstants.STATUS_FINISHED, outBundle);
			} catch (Exception ex) {
				//Log the error
				Log.e(TAG, "Voucher redeem failed", ex);
				//Return an error to someone
				outBundle.putString(Intent.EXTRA_TEXT, ex.toString());
				rec.send(CS2XConstants.STATUS_ERROR, outBundle);
			}
		}
	}
}
