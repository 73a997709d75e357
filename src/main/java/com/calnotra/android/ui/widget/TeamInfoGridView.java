/*
 * Grid view that measures to the full height of all its rows, so it can sit inside a scrolling
 * list.
 */
package com.calnotra.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 嵌在列表里的网格：不自己滚动，按全部条目的高度测量
 */
public class TeamInfoGridView extends GridView {

	public TeamInfoGridView(Context context) {
		super(context);
	}

	public TeamInfoGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A huge AT_MOST height lets the grid report its whole content height; the shift keeps the
		// size within the spec's size bits.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
