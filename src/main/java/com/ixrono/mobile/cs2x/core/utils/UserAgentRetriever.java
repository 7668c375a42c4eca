package com.ixrono.mobile.cs2x.core.utils;

import android.content.Context;
import android.util.Log;

/**
 * This class will contain {@link Singleton} method which can be used for retrieving useragent
 * string.
 * Because this is using a singleton, so only one instance will prevail
 * over the application.
 * 
 * @see Singleton
 * 
 */

public class UserAgentRetriever {
	// For debug purpose
	private static final String TAG = "UserAgentRetriever";
	
	private static UserAgentRetriever singleInstance = null;
	public static String userAgentString;
	
	protected UserAgentRetriever() {
	}
	
	/**
	 * Returns single instance of singleton
	 */
	public static synchronized UserAgentRetriever getInstance() {
		if (null == singleInstance) {
			singleInstance = new UserAgentRetriever();
		}
		
		return singleInstance;
	}
	
	/**
	 * This will retrieve the useragent string
	 * @param ctx
	 * 		The {@link Context}
	 */
	
	public static String getUserAgent(Context ctx) {
		// The value is cached in a static field shared by all callers, and the context is unused.
		// If the "http.agent" property is missing, the result is null and the next call reads it
		// again.
		if (userAgentString == null
				|| userAgentString.equals("")) {
			userAgentString = System.getProperty("http.agent");
		}
		
		Log.i(TAG, "userAgentString[" + userAgentString + "]");
		
		return userAgentString;
	}
}
