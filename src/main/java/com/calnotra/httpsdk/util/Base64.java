/*
 * Base64 text coding with a caller-chosen charset, plus the request signature. base64Encode
 * appends the key (null counts as empty) to the data, takes the MD5 and Base64-encodes the 16-byte
 * digest into 24 characters. Any failure is rethrown as IllegalStateException.
 */
package com.calnotra.httpsdk.util;

import java.security.MessageDigest;

/**
 * Base64编码，以及请求签名(cid)
 */
public class Base64 {

	public static String encode(String text, String charset) {
		try {
			return java.util.Base64.getEncoder().encodeToString(text.getBytes(charset));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static String decode(String text, String charset) {
		try {
			return new String(java.util.Base64.getDecoder().decode(text), charset);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 签名：Base64(MD5(data + key))，key为登录返回的key，未登录时为空串
	 */
	public static String base64Encode(String data, String key, String charset) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest((data + (key == null ? "" : key)).getBytes(charset));
			return java.util.Base64.getEncoder().encodeToString(digest);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
