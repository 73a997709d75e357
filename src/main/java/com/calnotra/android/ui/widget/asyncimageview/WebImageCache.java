/*
 * In-memory least-recently-used bitmap cache keyed by URL and bounded by total bitmap bytes.
 */
package com.calnotra.android.ui.widget.asyncimageview;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 网络图片的内存缓存，以URL为键
 */
public class WebImageCache {

	private final LruCache<String, Bitmap> memory = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			// Bytes per row times rows; e.g. a 100 by 100 ARGB_8888 bitmap counts 40,000 bytes.
			return value.getRowBytes() * value.getHeight();
		}
	};

	public Bitmap get(String url) {
		return memory.get(url);
	}

	public void put(String url, Bitmap bitmap) {
		memory.put(url, bitmap);
	}

	/** 清空内存中的图片 */
	public void clearMemory() {
		memory.evictAll();
	}
}
