package com.ixrono.mobile.cs2x.core.utils;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;
import android.util.Log;

/**
 * This class retrieves the version name of the application, sent to the
 * <i>CS2X</i> server with every request
 *
 */
public class VersionRetriever {
	private static final String TAG = "VersionRetriever";

	/**
	 * @param ctx
	 *            The {@link Context}
	 * @return the versionName of the package, or null if it is unknown
	 */
	public static String getVersionName(Context ctx) {
		String versionName = null;
		try {
			versionName = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			Log.e(TAG, "Package not found", e);
		}
		return versionName;
	}
}
