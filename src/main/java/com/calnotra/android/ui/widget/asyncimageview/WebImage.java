/*
 * Fetches one image synchronously: it returns the cached bitmap for the URL if there is one,
 * otherwise it downloads and decodes the image and caches it. The cache is a static field made on
 * first use and shared by all instances.
 */
package com.calnotra.android.ui.widget.asyncimageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.calnotra.android.utils.Util;
import com.calnotra.httpsdk.util.NetUtil;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 一张网络图片：先查内存缓存，再以HTTP GET取得
 */
public class WebImage {

	public static WebImageCache webImageCache;

	private final String url;

	public WebImage(String url) {
		this.url = url;
	}

	/**
	 * 同步取图，失败或地址为空时返回null
	 */
	public Bitmap getBitmap(Context context) {
		if (Util.isEmpty(url)) {
			return null;
		}
		if (webImageCache == null) {
			webImageCache = new WebImageCache();
		}
		Bitmap bitmap = webImageCache.get(url);
		if (bitmap != null) {
			return bitmap;
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(NetUtil.server(url)).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, such as a bad URL or a timeout, returns null and caches nothing.
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		// decodeStream returns null for data it cannot decode, so only decoded images are cached.
		if (bitmap != null) {
			webImageCache.put(url, bitmap);
		}
		return bitmap;
	}
}
