/*
 * Hashes the UTF-8 bytes with MD5 and writes each of the 16 bytes as two lowercase hex digits, so
 * the result is always 32 characters.
 */
package com.calnotra.httpsdk.util;

import java.security.MessageDigest;

/**
 * MD5摘要：32位小写十六进制
 */
public class MD5 {

	public static String MD5Encode(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
