/*
 * Sets the texts of the header and footer labels on any pull-to-refresh container.
 */
package com.calnotra.android.ui.widget.refresh;

import android.content.Context;

import com.calnotra.android.ui.widget.refresh.base.PullToRefreshBase;

/**
 * 下拉刷新控件的提示文字
 */
public class PullToRefreshUtil {

	/** 恢复默认的头部、尾部提示 */
	public static void initLabel(Context context, PullToRefreshBase<?> view) {
		view.setLabels("正在刷新...", "正在加载...");
	}

	/** 设置尾部提示，如"没有更多数据了" */
	public static void setLoadLabel(PullToRefreshBase<?> view, String text) {
		// A null header leaves the header text as it is, because setLabels skips null arguments.
		view.setLabels(null, text);
	}
}
