/*
 * Encrypts and decrypts UTF-8 text with DES in ECB mode with PKCS5 padding, carrying the
 * ciphertext as Base64. A fresh Cipher is built on each call from the UTF-8 bytes of
 * Const.SERVER_ENCRYPTKEY, so calls on different threads share none. Any failure, including bad
 * Base64 or bad padding, is rethrown as IllegalStateException.
 */
package com.calnotra.httpsdk.util;

import com.calnotra.android.constants.Const;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES加解密：DES/ECB/PKCS5Padding，密文为Base64
 */
public class DESUtil {

	public static String getKey() {
		return Const.SERVER_ENCRYPTKEY;
	}

	public static String encrypt(String text) {
		try {
			return java.util.Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes("UTF-8")));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static String decrypt(String text) {
		try {
			return new String(cipher(Cipher.DECRYPT_MODE).doFinal(java.util.Base64.getDecoder().decode(text)), "UTF-8");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static Cipher cipher(int mode) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(getKey().getBytes("UTF-8"), "DES"));
		return cipher;
	}
}
