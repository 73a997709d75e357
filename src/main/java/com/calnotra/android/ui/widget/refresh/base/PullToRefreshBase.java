/*
 * A vertical LinearLayout that holds a header label, the subclass's refreshable view (which takes
 * all leftover height) and a footer label. A DOWN event resets the state. The first MOVE beyond
 * the touch slop starts a header pull if the subclass reports the top, or a footer pull if it
 * reports the bottom. From then on, intercept returns true and the rest of the gesture arrives in
 * onTouchEvent. Letting go after at least 60dp sets headerShown or footerShown, enters refreshing
 * and calls the listener. Every touch is then ignored until onRefreshComplete resets the state and
 * hides both labels.
 */
package com.calnotra.android.ui.widget.refresh.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新/上拉加载的容器：头部提示、可刷新的View、尾部提示。
 * 在顶端下拉或在底端上拉超过一定距离后松手即回调OnRefreshListener，由isHeaderShown/isFooterShown区分方向。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	private static final int STATE_NONE = 0, STATE_PULL_HEADER = 1, STATE_PULL_FOOTER = 2, STATE_REFRESHING = 3;

	private final T refreshableView;
	private final TextView headerView;
	private final TextView footerView;
	private final int touchSlop;
	private final int triggerDistance;
	private OnRefreshListener<T> listener;
	private int state = STATE_NONE;
	private boolean headerShown;
	private boolean footerShown;
	private float downY;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 60dp in pixels, truncated. At density 2.0 the pull must reach 120px at release.
		triggerDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
		headerView = createLabel(context);
		footerView = createLabel(context);
		refreshableView = createRefreshableView(context, attrs);
		addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Height 0 with weight 1 lets this view fill whatever the two wrap-content labels leave.
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	private TextView createLabel(Context context) {
		TextView label = new TextView(context);
		label.setGravity(Gravity.CENTER);
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		label.setPadding(0, pad, 0, pad);
		label.setVisibility(View.GONE);
		return label;
	}

	/** 创建被包裹的View */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 是否已到顶端，可以下拉 */
	protected abstract boolean isReadyForPullStart();

	/** 是否已到底端，可以上拉 */
	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		this.listener = listener;
	}

	public boolean isHeaderShown() {
		return headerShown;
	}

	public boolean isFooterShown() {
		return footerShown;
	}

	/** 刷新结束，收起头部和尾部 */
	public void onRefreshComplete() {
		state = STATE_NONE;
		headerShown = false;
		footerShown = false;
		headerView.setVisibility(View.GONE);
		footerView.setVisibility(View.GONE);
	}

	/** 头部、尾部的提示文字 */
	public void setLabels(String headerText, String footerText) {
		if (headerText != null) {
			headerView.setText(headerText);
		}
		if (footerText != null) {
			footerView.setText(footerText);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// While refreshing, this view neither intercepts nor handles touches, so the child scrolls
		// normally until onRefreshComplete.
		if (state == STATE_REFRESHING) {
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downY = event.getY();
			state = STATE_NONE;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			startPull(event.getY() - downY);
		}
		// Returning true takes the gesture away from the child once a pull has begun, and later
		// events go to onTouchEvent.
		return state == STATE_PULL_HEADER || state == STATE_PULL_FOOTER;
	}

	/** 在顶端下拉或在底端上拉超过触摸阈值时开始拉动 */
	private void startPull(float dy) {
		// The first move past the slop fixes the direction. Later moves in the same gesture cannot
		// switch it.
		if (state != STATE_NONE) {
			return;
		}
		if (dy > touchSlop && isReadyForPullStart()) {
			state = STATE_PULL_HEADER;
		} else if (dy < -touchSlop && isReadyForPullEnd()) {
			state = STATE_PULL_FOOTER;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (state == STATE_REFRESHING) {
			return false;
		}
		// The distance is measured from the DOWN point, so a downward drag gives a positive dy.
		float dy = event.getY() - downY;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 子View不处理的触摸由这里接收
			downY = event.getY();
			state = STATE_NONE;
			// Claiming DOWN keeps the later events of this gesture coming to this method.
			return true;
		case MotionEvent.ACTION_MOVE:
			startPull(dy);
			if (state == STATE_PULL_HEADER || state == STATE_PULL_FOOTER) {
				(state == STATE_PULL_HEADER ? headerView : footerView).setVisibility(View.VISIBLE);
			}
			return true;
		case MotionEvent.ACTION_UP:
			// With a trigger of 120px, a header pull released at dy 130 refreshes. One released at
			// dy 100 only collapses.
			if (state == STATE_PULL_HEADER && dy >= triggerDistance || state == STATE_PULL_FOOTER && -dy >= triggerDistance) {
				headerShown = state == STATE_PULL_HEADER;
				footerShown = state == STATE_PULL_FOOTER;
				state = STATE_REFRESHING;
				if (listener != null) {
					listener.onRefresh(this);
				}
			} else {
				onRefreshComplete();
			}
			return true;
		default:
			// Cancel and any other action drop the pull and hide both labels.
			onRefreshComplete();
			return true;
		}
	}
}
