// Stand-in for the IM demo app's team cache (com.netease.nim.demo.contact.cache.TeamDataCache).
package com.netease.nim.demo.contact.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class TeamDataCache {
	private static final TeamDataCache instance = new TeamDataCache();
	private final Map<String, Object> teams = new ConcurrentHashMap<>();

	public static TeamDataCache getInstance() {
		return instance;
	}

	public void clearTeamCache() {
		teams.clear();
	}
}
