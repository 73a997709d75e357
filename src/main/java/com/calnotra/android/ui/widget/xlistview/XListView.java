/*
 * A ListView that adds its own header label and a clickable footer label, and listens to its own
 * scroll events. Dragging down while position 0 is showing pads the header by half the drag.
 * Letting go at 60px or more of padding calls onRefresh, and less hides the header again. Reaching
 * the end during a user scroll, or clicking the footer, calls onLoadMore, but only when loading is
 * enabled and neither a load nor a refresh is running. Callers end each phase with stopRefresh,
 * stopLoadMore or hideLoadMore. Between loads the footer shows readyHint.
 */
package com.calnotra.android.ui.widget.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的列表。自带一个头部视图（下拉提示），排在调用者的头部之前。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * Header padding in pixels needed at release. Because the padding is half the drag, this means
	 * a 120px drag.
	 */
	private static final int PULL_REFRESH_DISTANCE = 60;

	private IXListViewListener listener;
	private final TextView headerText;
	private final TextView footerText;
	private boolean pullRefreshEnable = true;
	private boolean pullLoadEnable = false;
	private boolean refreshing = false;
	private boolean loading = false;
	private int scrollState = SCROLL_STATE_IDLE;
	/**
	 * -1 means no start point is recorded. A MOVE then takes its own Y as the start.
	 */
	private float lastY = -1;
	private int pulled = 0;
	private String refreshTime;
	private String readyHint = "";

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LinearLayout header = new LinearLayout(context);
		headerText = new TextView(context);
		headerText.setGravity(Gravity.CENTER);
		headerText.setVisibility(GONE);
		header.addView(headerText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// Not selectable, and added in the constructor, so it sits before any header the caller
		// adds. It is position 0 for getFirstVisiblePosition.
		addHeaderView(header, null, false);

		footerText = new TextView(context);
		footerText.setGravity(Gravity.CENTER);
		footerText.setPadding(0, 20, 0, 20);
		footerText.setVisibility(GONE);
		footerText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footerText, null, false);
		// Registers this view through super as the scroll listener that drives startLoadMore.
		super.setOnScrollListener(this);
	}

	public void setXListViewListener(IXListViewListener l) {
		listener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		if (!enable)
			footerText.setVisibility(GONE);
	}

	public void setRefreshTime(String time) {
		refreshTime = time;
	}

	/** 底部提示文字，如“没有更多数据了” */
	public void setReadyHint(String hint) {
		// Null becomes empty, and an empty hint hides the footer. A running load keeps its loading
		// text until it is stopped.
		readyHint = hint == null ? "" : hint;
		if (!loading) {
			footerText.setText(readyHint);
			footerText.setVisibility(readyHint.length() > 0 ? VISIBLE : GONE);
		}
	}

	public void stopRefresh() {
		refreshing = false;
		pulled = 0;
		headerText.setPadding(0, 0, 0, 0);
		headerText.setVisibility(GONE);
	}

	public void stopLoadMore() {
		loading = false;
		// Restores the hint text but leaves the visibility as it is.
		footerText.setText(readyHint);
	}

	public void hideLoadMore() {
		loading = false;
		// Unlike stopLoadMore, this also hides the footer when the hint is empty.
		footerText.setVisibility(readyHint.length() > 0 ? VISIBLE : GONE);
		footerText.setText(readyHint);
	}

	private void startLoadMore() {
		// Blocks repeated calls, since onScroll fires on every scroll step at the end, and blocks
		// loading during a refresh.
		if (!pullLoadEnable || loading || refreshing || listener == null)
			return;
		loading = true;
		footerText.setText("正在加载...");
		footerText.setVisibility(VISIBLE);
		listener.onLoadMore();
	}

	private void startRefresh() {
		refreshing = true;
		headerText.setText(refreshTime == null ? "正在刷新..." : "正在刷新...\n最近更新：" + refreshTime);
		headerText.setVisibility(VISIBLE);
		if (listener != null)
			listener.onRefresh();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			pulled = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (lastY < 0)
				lastY = ev.getRawY();
			float dy = ev.getRawY() - lastY;
			// A MOVE is captured only on a downward drag while the header row is showing.
			if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0 && dy > 0) {
				// A 150px drag gives 75 padding, which passes 60, so the release prompt is shown.
				pulled = (int) (dy / 2);
				headerText.setVisibility(VISIBLE);
				headerText.setText(pulled >= PULL_REFRESH_DISTANCE ? "松开刷新" : "下拉刷新");
				headerText.setPadding(0, pulled, 0, 0);
				// Skipping ListView's handling keeps the list from scrolling while the header
				// stretches.
				return true;
			}
			break;
		default:
			// UP, CANCEL and any other action end the gesture.
			lastY = -1;
			// Pulled 75 starts a refresh. Pulled 40 collapses the header.
			if (pulled > 0 && !refreshing) {
				headerText.setPadding(0, 0, 0, 0);
				if (pulled >= PULL_REFRESH_DISTANCE)
					startRefresh();
				else
					headerText.setVisibility(GONE);
			}
			pulled = 0;
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int state) {
		// Stored so onScroll can skip calls made while the list is idle, such as those during
		// layout.
		scrollState = state;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// 只在用户滑动到底部时加载，布局时不触发
		if (scrollState != SCROLL_STATE_IDLE && visibleItemCount > 0
				&& firstVisibleItem + visibleItemCount >= totalItemCount)
			startLoadMore();
	}
}
