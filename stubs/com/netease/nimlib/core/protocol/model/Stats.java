// Stand-in for the NetEase IM SDK's key/value property map (com.netease.nimlib.core.protocol.model.Stats).
package com.netease.nimlib.core.protocol.model;

import java.util.Map;
import java.util.TreeMap;

public final class Stats {
	private final Map<Integer, Integer> values = new TreeMap<>();

	public void put(int key, int value) {
		values.put(key, value);
	}

	/** Keys in ascending order. */
	public Map<Integer, Integer> values() {
		return values;
	}
}
