// Stand-in for the NetEase IM SDK's clock sync (com.netease.nimlib.task.TimeSync); UpdateTimeTask calls
// these two helpers: currentTime reads the current synced time, storeSyncedTime stores it.
package com.netease.nimlib.task;

public final class TimeSync {
	boolean paused;
	long lastUpdate;
	long offset;
	long syncedTime;

	static long currentTime(TimeSync sync) {
		return System.currentTimeMillis() + sync.offset;
	}

	static void storeSyncedTime(TimeSync sync, long time) {
		sync.syncedTime = time;
	}
}
