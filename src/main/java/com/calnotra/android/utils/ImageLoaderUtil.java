/*
 * Displays remote images through the Universal-Image-Loader singleton. Before each display, the
 * singleton is initialised with default settings from the ImageView's application context if
 * nothing has initialised it yet. The overloads differ only in their options and listener.
 * getOptions and getLowOptions build options that show one placeholder while loading, for empty
 * URIs and on failure, with memory and disk caching.
 */
package com.calnotra.android.utils;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 网络图片加载(Universal-Image-Loader)，首次使用时初始化
 */
public class ImageLoaderUtil {

	/**
	 * Built on the first two-argument load and shared by every later one. It has caching but no
	 * placeholders.
	 */
	private static DisplayImageOptions defaultOptions;

	private static ImageLoader loader(ImageView imageView) {
		ImageLoader loader = ImageLoader.getInstance();
		// The application context keeps the singleton from holding the view's Activity. isInited
		// stops a second init.
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(imageView.getContext().getApplicationContext()));
		}
		return loader;
	}

	public static void loadWebUrl(String url, ImageView imageView) {
		if (defaultOptions == null) {
			defaultOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
		}
		loadWebUrl(url, imageView, defaultOptions);
	}

	public static void loadWebUrl(String url, ImageView imageView, DisplayImageOptions options) {
		loader(imageView).displayImage(url, imageView, options);
	}

	public static void loadWebUrl(String url, ImageView imageView, DisplayImageOptions options,
			ImageLoadingListener listener) {
		loader(imageView).displayImage(url, imageView, options, listener);
	}

	/**
	 * 默认图为defaultRes，内存与磁盘缓存
	 */
	public static DisplayImageOptions getOptions(int defaultRes) {
		return new DisplayImageOptions.Builder().showImageOnLoading(defaultRes).showImageForEmptyUri(defaultRes)
				.showImageOnFail(defaultRes).cacheInMemory(true).cacheOnDisk(true).build();
	}

	/**
	 * 低质量(RGB_565)的选项，省内存
	 */
	public static DisplayImageOptions getLowOptions(int defaultRes) {
		// RGB_565 takes 2 bytes per pixel instead of ARGB_8888's 4, so bitmap memory halves and
		// alpha is dropped.
		return new DisplayImageOptions.Builder().showImageOnLoading(defaultRes).showImageForEmptyUri(defaultRes)
				.showImageOnFail(defaultRes).cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(android.graphics.Bitmap.Config.RGB_565).build();
	}
}
