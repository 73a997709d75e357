// Stand-in for the NetEase IM SDK's clock sync (com.netease.nimlib.task.TimeSync); the access$ names
// are the ones UpdateTimeTask calls: 5100 reads the current synced time, 5200 stores it.
package com.netease.nimlib.task;

public final class TimeSync {
	boolean paused;
	long lastUpdate;
	long offset;
	long syncedTime;

	static long access$5100(TimeSync sync) {
		return System.currentTimeMillis() + sync.offset;
	}

	static void access$5200(TimeSync sync, long time) {
		sync.syncedTime = time;
	}
}
