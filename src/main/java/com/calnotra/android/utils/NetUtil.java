/*
 * Hands the connectivity check to NetworkUtil.isConnected.
 */
package com.calnotra.android.utils;

import android.content.Context;

/**
 * 网络连接判断
 */
public class NetUtil {

	public static boolean isNetworkConnected(Context context) {
		return NetworkUtil.isConnected(context);
	}
}
