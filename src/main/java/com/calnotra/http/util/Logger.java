/*
 * Debug and error logging under the tag "http"; a null message is logged as "null".
 */
package com.calnotra.http.util;

public class Logger {

	private static final String TAG = "http";

	public static void d(String msg) {
		android.util.Log.d(TAG, String.valueOf(msg));
	}

	public static void e(String msg, Throwable e) {
		android.util.Log.e(TAG, String.valueOf(msg), e);
	}
}
