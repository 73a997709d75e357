/*
 * Thin wrappers over android.util.Log. A null message is logged as "null", and the one-argument i
 * uses the tag "http".
 */
package com.calnotra.http.base;

public class Log {

	private static final String TAG = "http";

	public static void i(String msg) {
		android.util.Log.i(TAG, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		android.util.Log.i(tag, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		android.util.Log.d(tag, String.valueOf(msg));
	}
}
