/*
 * Holds a login key and an account in static fields; both are empty strings until their setters
 * replace them.
 */
package com.calnotra.http;

/**
 * 登录信息（登录成功时设置）
 */
public class TrainActionHelp {

	private static String loginKey = "";
	private static String account = "";

	public static void setLoginKey(String key) {
		loginKey = key;
	}

	public static void setAccount(String acc) {
		account = acc;
	}
}
