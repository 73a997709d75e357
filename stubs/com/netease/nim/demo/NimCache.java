// Stand-in for the IM demo app's cache (com.netease.nim.demo.NimCache): the signed-in IM account.
package com.netease.nim.demo;

public final class NimCache {
	private static volatile String account;

	public static void setAccount(String value) {
		account = value;
	}

	public static String getAccount() {
		return account;
	}

	public static void clear() {
		account = null;
	}
}
