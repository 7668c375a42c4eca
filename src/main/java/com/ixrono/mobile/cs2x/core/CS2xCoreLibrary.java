package com.ixrono.mobile.cs2x.core;

import android.content.Context;

import com.ixrono.mobile.R;
import com.ixrono.mobile.cs2x.core.utils.CS2XConstants;

/**
 * This is the CS2X Core Library
 * 
 */
public class CS2xCoreLibrary {
	
	public static CS2XConstants cs2xConstants;

	/**
	 * This method reads the Application context and returns the <i>hello</i>
	 * message
	 * 
	 * @param appContext
	 *            Activity application context
	 * @return the <i>hello</i> message
	 * 
	 */
	public static String getHelloMessage(Context appContext) {
		return appContext.getString(R.string.hello);
	}
}
