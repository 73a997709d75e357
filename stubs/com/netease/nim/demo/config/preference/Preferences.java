// Stand-in for the IM demo app's stored sign-in (com.netease.nim.demo.config.preference.Preferences):
// the app hands it no Context and reads nothing back, so account and token are kept in memory.
package com.netease.nim.demo.config.preference;

public final class Preferences {
	private static volatile String userAccount;
	private static volatile String userToken;

	public static void saveUserAccount(String account) {
		userAccount = account;
	}

	public static void saveUserToken(String token) {
		userToken = token;
	}
}
