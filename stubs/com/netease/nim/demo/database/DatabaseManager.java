// Stand-in for the IM demo app's per-account database (com.netease.nim.demo.database.DatabaseManager):
// nothing in the app reads it, so open/close only record the state.
package com.netease.nim.demo.database;

import android.content.Context;

public final class DatabaseManager {
	private static final DatabaseManager instance = new DatabaseManager();
	private boolean open;

	public static DatabaseManager getInstance() {
		return instance;
	}

	public synchronized void open(Context context) {
		open = true;
	}

	public synchronized void close() {
		open = false;
	}
}
