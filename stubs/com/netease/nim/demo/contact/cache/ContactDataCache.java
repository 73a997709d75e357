// Stand-in for the IM demo app's friend cache (com.netease.nim.demo.contact.cache.ContactDataCache).
package com.netease.nim.demo.contact.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ContactDataCache {
	private static final ContactDataCache instance = new ContactDataCache();
	private final Map<String, Object> buddies = new ConcurrentHashMap<>();

	public static ContactDataCache getInstance() {
		return instance;
	}

	public void clearBuddyCache() {
		buddies.clear();
	}
}
