/*
 * List view that calls a load-more listener when the user scrolls to its end, showing a footer
 * text while loading. It installs itself as its own scroll listener and forwards scroll events to
 * any listener set from outside, so both run. The loading flag blocks further requests until
 * onLoadMoreComplete clears it.
 */
package com.calnotra.android.ui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 用户滚动到最后一条时加载下一页的列表；加载时显示底部提示
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	private OnLoadMoreListener onLoadMoreListener;
	private OnScrollListener outerScrollListener;
	private final TextView footer;
	private boolean loading = false;
	private int scrollState = SCROLL_STATE_IDLE;

	public LoadMoreListView(Context context) {
		this(context, null);
	}

	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		footer.setPadding(0, 20, 0, 20);
		footer.setText("正在加载...");
		footer.setVisibility(GONE);
		// A non-selectable footer, hidden until a load starts.
		addFooterView(footer, null, false);
		// Calls the superclass directly, because the override below only stores outside listeners
		// and would not install this one.
		super.setOnScrollListener(this);
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		onLoadMoreListener = listener;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// Stored, not installed; onScrollStateChanged and onScroll forward events to it.
		outerScrollListener = l;
	}

	/** 一页加载结束（成功或失败） */
	public void onLoadMoreComplete() {
		loading = false;
		footer.setVisibility(GONE);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
		if (outerScrollListener != null)
			outerScrollListener.onScrollStateChanged(view, scrollState);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (outerScrollListener != null)
			outerScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		// Counts data rows only; e.g. an adapter count of 11 with one footer and no header gives
		// 10. A missing adapter gives 0, so an empty list never triggers a load.
		int count = getAdapter() == null ? 0 : getAdapter().getCount() - getFooterViewsCount() - getHeaderViewsCount();
		// 只在用户滑动到最后一条时加载，布局时不触发
		if (!loading && onLoadMoreListener != null && count > 0 && visibleItemCount > 0 && scrollState != SCROLL_STATE_IDLE
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			loading = true;
			footer.setVisibility(VISIBLE);
			onLoadMoreListener.onLoadMore();
		}
	}
}
