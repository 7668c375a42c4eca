/*
 * Runs on an IntentService worker thread: it reads credentials and app version from the intent,
 * makes one web-service call for the intent's data string, and broadcasts the result text or error
 * text in a bundle.
 */
package com.ixrono.mobile.cs2x.core.ws;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * Service for checking status of service in background
 */
public class PollingService extends IntentService {
   private static final String TAG = "PollingService";

   public PollingService() {
      super("PollingService");
   }

   /**
    * Checks the webservice for the activation status of a service and
    * broadcasts the result.
    */
   @Override
   protected void onHandleIntent(Intent intent) {
      String username = intent.getStringExtra("username");
      String password = intent.getStringExtra("password");
      String appVersion = intent.getStringExtra("cs2x_version");
      
      Bundle b = new Bundle();

      try {
    	  CS2XRestService cs2xrest = new CS2XRestService(getApplicationContext());
    	  
    	  String results = cs2xrest.callWebService(4, 
    			  intent.getDataString(), null, username, password, appVersion);
    	  
    	  b.putString("service_results", results);

      } catch (Exception e) {
         Log.e(TAG, "Retrieval of status of to-be-activated service failed", e);
         b.putString(Intent.EXTRA_TEXT, e.toString());
      }
      
      // The bundle is nested under polling_result, so receivers must first read that extra and
      // then check which of its two keys is present.
      Intent broadcastIntent = new Intent("polling_receive_result");
      broadcastIntent.putExtra("polling_result", b);
      sendBroadcast(broadcastIntent);

   }
}
