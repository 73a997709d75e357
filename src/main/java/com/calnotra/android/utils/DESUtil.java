/*
 * Encrypts and decrypts UTF-8 strings with DES in ECB mode with PKCS5 padding, carrying the
 * ciphertext as unwrapped Base64. Each call builds a new Cipher from getKey(). Any failure is
 * rethrown as IllegalStateException.
 */
package com.calnotra.android.utils;

import android.util.Base64;

import com.calnotra.android.constants.Const;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 合作方接口的DES加解密(DES/ECB/PKCS5Padding，密文为Base64)，密钥也用于MD5签名
 */
public class DESUtil {

	private static final Charset UTF8 = Charset.forName("UTF-8");

	public static String getKey() {
		return Const.SERVER_ENCRYPTKEY;
	}

	public static String encrypt(String text) {
		try {
			byte[] out = cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(UTF8));
			return Base64.encodeToString(out, Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static String decrypt(String text) {
		try {
			// The input must be NO_WRAP Base64 as encrypt produces it. A wrong key or bad padding
			// makes doFinal throw.
			byte[] out = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(text, Base64.NO_WRAP));
			return new String(out, UTF8);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static Cipher cipher(int mode) throws Exception {
		// DESKeySpec uses the first 8 key bytes and throws when there are fewer.
		DESKeySpec spec = new DESKeySpec(getKey().getBytes(UTF8));
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(spec));
		return cipher;
	}
}
