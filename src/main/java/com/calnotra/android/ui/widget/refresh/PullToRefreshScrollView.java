/*
 * Wraps a plain ScrollView in the pull-to-refresh container. The base class adds the header, this
 * ScrollView and the footer as its first three children, and this class reports whether the scroll
 * sits at its top or its bottom. Child views written in the layout XML are added after those
 * three, so they are moved into the ScrollView once inflation ends.
 */
package com.calnotra.android.ui.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.calnotra.android.ui.widget.refresh.base.PullToRefreshBase;

/**
 * 可下拉刷新、上拉加载的ScrollView
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public PullToRefreshScrollView(Context context) {
		super(context);
	}

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		return new ScrollView(context);
	}

	@Override
	protected boolean isReadyForPullStart() {
		return getRefreshableView().getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ScrollView scrollView = getRefreshableView();
		View child = scrollView.getChildAt(0);
		// The bottom is reached when the scroll offset plus the visible height covers the content.
		// For example, 400 + 600 >= 1000 is ready. An empty ScrollView counts as ready.
		return child == null || scrollView.getScrollY() + scrollView.getHeight() >= child.getHeight();
	}

	/** 布局里写的子View放进ScrollView */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		ScrollView scrollView = getRefreshableView();
		// Index 3 is the first child after the header, the refreshable view and the footer. Each
		// removal shifts the next XML child into index 3.
		while (getChildCount() > 3) {
			View child = getChildAt(3);
			removeViewAt(3);
			scrollView.addView(child);
		}
	}
}
