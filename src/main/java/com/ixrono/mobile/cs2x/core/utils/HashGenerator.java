package com.ixrono.mobile.cs2x.core.utils;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * This class will generate the SHA-1 using for transaction
 * credentials or whatever supported hashes as defined in {@link java.security.MessageDigest}
 * 
 *
 */

public class HashGenerator {
	/**
	 * Logging TAG
	 */
	private static final String TAG = "HashGenerator";

	/**
	 * Generates the SHA-1 hash of the given string
	 * 
	 * @param stringToHash
	 *            String to hash
	 * @return SHA-1 hash
	 */
	public static String sha1Hash(String stringToHash) {
		return hash("SHA-1", stringToHash);
	}

	/**
	 * Generates the MD5 hash of the given string
	 * 
	 * @param stringToHash
	 *            The String to hash
	 * @return MD5 hash
	 */
	public static String md5Hash(String stringToHash) {
		return hash("MD5", stringToHash);
	}

	public static String hash(String algorithm, String stringToHash) {
		String hash = null;
		try {
			MessageDigest mDigest = MessageDigest.getInstance(algorithm);
			mDigest.reset();
			byte[] data = mDigest.digest(stringToHash.getBytes("UTF-8"));
			// zero-padded uppercase hex, two digits per byte
			hash = String.format("%0" + (data.length * 2) + "X",
					new BigInteger(1, data));
		} catch (NoSuchAlgorithmException nsae) {
			Log.e(TAG, algorithm + " unsupported", nsae);
		} catch (UnsupportedEncodingException uee) {
			Log.e(TAG, "UTF-8 encoding unsupported", uee);
		}
		return hash;
	}

}
