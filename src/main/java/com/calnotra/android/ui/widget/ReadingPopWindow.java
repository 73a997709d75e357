/*
 * Base for the reading-screen panels. init wraps the content view in a full-width, wrap-height
 * popup with a transparent background that closes on a touch outside. It then calls the subclass's
 * initView and addListener in that order, so views exist before listeners are attached, and
 * subclasses must call it from their constructor before using popupWindow. showSelection places
 * the panel beside a text selection and showBottom pins it to the bottom; both make it focusable
 * first.
 */
package com.calnotra.android.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.calnotra.android.qysw10000038.R;

/**
 * 阅读页面菜单弹出界面
 */
public abstract class ReadingPopWindow{
	protected volatile PopupWindow popupWindow;

	protected Context context;

	protected void init(Context context, View contentView) {
		this.context = context;
		popupWindow = new PopupWindow(contentView,	ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);// 设置宽度和高度.
		popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.color.common_transparent));// 设置背景透明.
		popupWindow.setOutsideTouchable(true);// 设置外部可触摸.
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {//触摸了屏幕外部的阴影，关闭popwindow
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popupWindow.dismiss();
					return true;
				}
				return false;
			}
		});
		initView(contentView);
		addListener();
	}

	protected abstract void initView(View parentView);

	protected abstract void addListener();

	/**
	 * 显示在选择文字的时候
	 * @param parentView 当前bookview
	 * @param selectionStartY 选择起始坐标
	 * @param selectionEndY  选择的终点坐标
	 */
	public void showSelection(View parentView, int selectionStartY, int selectionEndY) {
		RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		int y = 0;
		// Uses the height of parentView's parent as the screen height, so parentView must already
		// be attached and laid out; otherwise the height read is 0.
		int screenHeight = ((View)parentView.getParent()).getHeight();
		int bottomDif = screenHeight - selectionEndY;//选择终点底部距离底部的高度差
		int topDif = selectionStartY;//选择开始头部距离顶部的高度差
		View contentView = popupWindow.getContentView();
		// Measured with unspecified specs so the popup's natural height is known before it is
		// shown.
		contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		int popupHeight = contentView.getMeasuredHeight();
		// Picks the larger gap. If the popup plus 20 px fits there, the panel goes just below the
		// end or just above the start; otherwise it is centred vertically. E.g. height 1000, start
		// 300, end 500, popup 200: the bottom gap of 500 beats the top gap of 300 and exceeds 220,
		// so y = 500.
		if (bottomDif > topDif) {
			if (bottomDif > (popupHeight + 20)) {//剩余空间可以容纳一个popwindow
				y = selectionEndY;
			} else {
				y = (screenHeight - popupHeight) / 2;
			}
		} else {
			if (topDif > (popupHeight + 20)) {//与上同理
				y = selectionStartY - popupHeight;
			} else {
				y = (screenHeight - popupHeight) / 2;
			}
		}
		popupWindow.setFocusable(true);
		popupWindow.showAtLocation(parentView, Gravity.CENTER_HORIZONTAL, 0, y);
	}

	/**
	 * 当没有选中文字的时候，显示在底部
	 * @param parentView
	 */
	public void showBottom(View parentView) {
		popupWindow.setFocusable(true);
		popupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
	}
}
