/*
 * Performs a login check on the IntentService worker thread, using the username, password and
 * version from the intent extras. It sends STATUS_RUNNING and then GETs the intent's data URI. It
 * reports STATUS_FINISHED with the body under CHECK_KEY, or an error code with the exception text
 * under Intent.EXTRA_TEXT.
 */
package com.ixrono.mobile.cs2x.core.ws;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import org.apache.http.client.HttpResponseException;

public class LoginCheckService extends IntentService {
	
	private static final String TAG = "LoginCheckService";
	
	public static final String RECEIVER_KEY = "service_receiver";
	public static final String CHECK_KEY = "service_result";
	public static final String COMMAND_KEY = "service_command";
	public static final String PERFORM_CHECK = "service_check";
	
	public static final int STATUS_RUNNING = 1;
	public static final int STATUS_FINISHED = 0;
	public static final int STATUS_ERROR = -1;
	/**
	 * This is sent for any HTTP status of 300 or above, not only 401, because BasicResponseHandler
	 * raises HttpResponseException for all of them.
	 */
	public static final int STATUS_ERROR_UNAUTHORIZED = -2;
	
	public LoginCheckService() {
		super("LoginCheckService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		
		Log.i("LoginCheckService", "******* IN LOGINCHECK ******");
		
		ResultReceiver receiver = intent.getParcelableExtra(RECEIVER_KEY);
        String command = intent.getStringExtra(COMMAND_KEY);
        String username = intent.getStringExtra("username");
        String password = intent.getStringExtra("password");
        String appVersion = intent.getStringExtra("cs2x_version");
        
        Bundle b = new Bundle();
        
        if(command.equals(PERFORM_CHECK)) {
        	receiver.send(STATUS_RUNNING, Bundle.EMPTY);
        	try {
        		CS2XRestService cs2xrest = new CS2XRestService(this.getApplicationContext());
        		
        		// Code 4 has no case of its own in callWebService, so the request falls to the
        		// default GET branch.
        		String results = cs2xrest.callWebService
        					(4, intent.getDataString(),
									null, username, password, appVersion);
        		b.putString(CHECK_KEY, results);
        		receiver.send(STATUS_FINISHED, b);
            } catch(HttpResponseException hre) {
            	b.putString(Intent.EXTRA_TEXT, hre.toString());
                receiver.send(STATUS_ERROR_UNAUTHORIZED, b);
            } catch (Exception e) {
                Log.e(TAG, "Login failed", e);
                b.putString(Intent.EXTRA_TEXT, e.toString());
                receiver.send(STATUS_ERROR, b);
            }
        }
        
        this.stopSelf();
	}

}
