package com.ixrono.mobile.cs2x.core.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date helpers
 *
 */
public class ISO8601 {

	/**
	 * @return the current time in milliseconds
	 */
	public static long nowInMillis() {
		return System.currentTimeMillis();
	}

	/**
	 * @param pattern
	 *            A {@link SimpleDateFormat} pattern
	 * @param date
	 *            The date to format
	 * @return the formatted date
	 */
	public static String formatDate(String pattern, Date date) {
		return new SimpleDateFormat(pattern).format(date);
	}
}
