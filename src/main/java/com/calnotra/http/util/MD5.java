/*
 * Forwards to the httpsdk MD5 and returns the same 32-character lowercase hex digest.
 */
package com.calnotra.http.util;

public class MD5 {

	public static String MD5Encode(String text) {
		return com.calnotra.httpsdk.util.MD5.MD5Encode(text);
	}
}
