/*
 * Image view that loads a remote image on a shared pool of three background threads and sets it on
 * the main thread. Each view remembers its latest URL, so when a view is reused for another image,
 * a late result for the old URL is dropped. WebImage does the fetching and caching.
 */
package com.calnotra.android.ui.widget.asyncimageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步加载网络图片的ImageView：加载中显示loading图，失败或无地址时显示fallback图
 */
public class SmartImageView extends ImageView {

	private static final ExecutorService threadPool = Executors.newFixedThreadPool(3);
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	/** 最近一次请求的地址，旧请求的结果到达时丢弃 */
	private String currentUrl;

	public SmartImageView(Context context) {
		super(context);
	}

	public SmartImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageUrl(String url) {
		setImageUrl(url, null, null);
	}

	public void setImageUrl(String url, Integer fallbackResource) {
		// One resource serves as both the loading and the fallback image.
		setImageUrl(url, fallbackResource, fallbackResource);
	}

	public void setImageUrl(final String url, final Integer fallbackResource, Integer loadingResource) {
		currentUrl = url;
		if (loadingResource != null) {
			setImageResource(loadingResource);
		}
		// A null or empty URL shows the fallback at once and starts no request.
		if (url == null || url.length() == 0) {
			if (fallbackResource != null) {
				setImageResource(fallbackResource);
			}
			return;
		}
		final WebImage image = new WebImage(url);
		threadPool.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = image.getBitmap(getContext());
				// Views are changed only on the main thread, so the result is posted there.
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (!url.equals(currentUrl)) {
							return;
						}
						if (bitmap != null) {
							setImageBitmap(bitmap);
						} else if (fallbackResource != null) {
							setImageResource(fallbackResource);
						}
					}
				});
			}
		});
	}
}
