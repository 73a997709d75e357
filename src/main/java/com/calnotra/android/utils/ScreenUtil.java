/*
 * Converts dp to pixels using the metrics saved by GetInfo, or the system metrics before GetInfo
 * has run.
 */
package com.calnotra.android.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸换算
 */
public class ScreenUtil {

	private static DisplayMetrics metrics;

	/**
	 * 记录屏幕信息
	 */
	public static void GetInfo(Context context) {
		metrics = context.getResources().getDisplayMetrics();
	}

	public static int dip2px(float dip) {
		DisplayMetrics dm = metrics != null ? metrics : Resources.getSystem().getDisplayMetrics();
		// Adding 0.5 rounds to the nearest pixel, so 10dp at density 1.5 gives 15.
		return (int) (dip * dm.density + 0.5f);
	}
}
