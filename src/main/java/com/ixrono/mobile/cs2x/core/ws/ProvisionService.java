/*
 * Provisions a service on the IntentService worker thread. For the "service_provision" command it
 * POSTs to the intent's data URI with the credentials and version from the extras. Status codes
 * come from CS2XConstants, and the body is stored under "service_results", the key
 * ProvisionServiceResultReceiver reads. Failures send STATUS_ERROR with the exception text under
 * Intent.EXTRA_TEXT.
 */
package com.ixrono.mobile.cs2x.core.ws;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import com.ixrono.mobile.cs2x.core.utils.CS2XConstants;

public class ProvisionService extends IntentService {
	private static final String TAG = "ProvisionService";
	
	public ProvisionService() {
		super("ProvisionService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Extras are read by literal keys rather than shared constants, so the caller must use
		// these exact strings.
		ResultReceiver receiver = intent.getParcelableExtra("service_receiver");
        String command = intent.getStringExtra("service_command");
        String username = intent.getStringExtra("username");
        String password = intent.getStringExtra("password");
        String appVersion = intent.getStringExtra("cs2x_version");
        
        Bundle b = new Bundle();
        
        if(command.equals("service_provision")) {
        	receiver.send(CS2XConstants.STATUS_RUNNING, Bundle.EMPTY);
        	try {
        		CS2XRestService cs2xrest = new CS2XRestService(this.getApplicationContext());
        		
        		String results = cs2xrest.callWebService
        										(0, intent.getDataString(), 
											null, username, password, appVersion);
        		
        		// Renaming this key needs the same change in ProvisionServiceResultReceiver, which
        		// looks it up by the same literal.
        		b.putString("service_results", results);
        		receiver.send(CS2XConstants.STATUS_FINISHED, b);
            } catch (Exception e) {
                Log.e(TAG, "Service provisioning failed", e);
                b.putString(Intent.EXTRA_TEXT, e.toString());
                receiver.send(CS2XConstants.STATUS_ERROR, b);
            }
        }
        
        this.stopSelf();
	}

}
