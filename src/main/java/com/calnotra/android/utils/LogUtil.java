/*
 * Wraps android.util.Log. Debug lines print only when AppConfig.isDebug is set, and error lines
 * always print.
 */
package com.calnotra.android.utils;

import android.util.Log;

import com.calnotra.android.constants.AppConfig;

/**
 * 日志，调试模式才输出调试信息
 */
public class LogUtil {

	public static void d(String tag, String msg) {
		if (AppConfig.isDebug) {
			Log.d(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
