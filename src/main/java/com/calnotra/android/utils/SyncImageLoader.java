/*
 * Keeps a start/stop load limit pair. setLoadLimit ignores a pair whose start exceeds its stop, so
 * the earlier pair stays.
 */
package com.calnotra.android.utils;

/**
 * 列表图片加载的可见范围
 */
public class SyncImageLoader {

	private int startLoadLimit = 0;
	private int stopLoadLimit = 0;

	/**
	 * 设置基于父控件位置的上下限
	 */
	public void setLoadLimit(int startLoadLimit, int stopLoadLimit) {
		if (startLoadLimit > stopLoadLimit) {
			return;
		}
		this.startLoadLimit = startLoadLimit;
		this.stopLoadLimit = stopLoadLimit;
	}
}
