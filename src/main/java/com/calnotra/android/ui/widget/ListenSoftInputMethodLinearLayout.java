/*
 * Layout that reports the soft keyboard showing or hiding by watching its own height change.
 */
package com.calnotra.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 监听软键盘弹出/收起的LinearLayout：高度变小为弹出，变大为收起
 */
public class ListenSoftInputMethodLinearLayout extends LinearLayout {

	private OnSoftInputMethodListener listener;

	public ListenSoftInputMethodLinearLayout(Context context) {
		super(context);
	}

	public ListenSoftInputMethodLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSoftInputMethodListener(OnSoftInputMethodListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The first layout, with an old height of 0, is skipped; a drop such as 1800 to 1000
		// reports shown, a rise reports hidden, and width-only changes report nothing.
		if (listener != null && oldh != 0 && h != oldh) {
			listener.OnSoftInputMethodChanged(h < oldh);
		}
	}

	public interface OnSoftInputMethodListener {
		void OnSoftInputMethodChanged(boolean isShow);
	}
}
