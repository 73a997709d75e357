// Stand-in for the video SDK's tracer (com.netease.rtc.trace.OrcTrace), over android.util.Log.
package com.netease.rtc.trace;

import android.util.Log;

public final class OrcTrace {
	private static volatile boolean running = true;

	public static void info(String tag, String msg) {
		if (running) {
			Log.i(tag, msg);
		}
	}

	public static void debug(String tag, String msg) {
		if (running) {
			Log.d(tag, msg);
		}
	}

	public static void error(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void start() {
		running = true;
	}

	public static void stop() {
		running = false;
	}

	public static void release() {
		running = false;
	}
}
