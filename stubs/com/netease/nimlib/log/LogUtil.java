// Stand-in for the NetEase IM SDK's logger (com.netease.nimlib.log.LogUtil), over android.util.Log.
package com.netease.nimlib.log;

import android.util.Log;

public final class LogUtil {
	public static void log(String tag, String msg) {
		Log.i(tag, msg);
	}
}
