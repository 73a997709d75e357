/*
 * Network helpers: connectivity through ConnectivityManager, proxy settings read from the
 * http.proxyHost and http.proxyPort system properties (the port defaults to 80), and server, which
 * can point request URLs at another origin.
 */
package com.calnotra.httpsdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtil {

	/** 服务器地址设置：系统属性，如 http://127.0.0.1:8080 */
	public static final String SERVER_PROPERTY = "qysw.server";

	/**
	 * 设置了 qysw.server 时，把默认地址的协议、主机和端口（串中每处，如"a.jpg;b.ncx"）换成它，路径不变；未设置时原样返回
	 */
	public static String server(String url) {
		String base = System.getProperty(SERVER_PROPERTY);
		int start = url == null ? -1 : url.indexOf("://");
		if (Util.isEmpty(base) || start < 0) {
			return url;
		}
		int end = url.indexOf('/', start + 3);
		String origin = end < 0 ? url : url.substring(0, end);
		// The origin is the text up to the first "/" after "://", or the whole URL when there is
		// none. String.replace swaps every occurrence, and a trailing "/" on the override is
		// dropped so paths keep a single slash.
		return url.replace(origin, base.endsWith("/") ? base.substring(0, base.length() - 1) : base);
	}

	/** 系统代理主机（wap接入时），无代理时为null */
	public static String getNetworkProxyUrl(Context context) {
		return System.getProperty("http.proxyHost");
	}

	public static int getNetworkProxyPort() {
		return Integer.getInteger("http.proxyPort", 80);
	}

	public static boolean isNeedSetProxyForNetRequest() {
		return Util.isNotEmpty(System.getProperty("http.proxyHost"));
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
