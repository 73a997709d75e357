/*
 * A LinearLayout with only the two standard constructors. All layout and touch behaviour is
 * inherited unchanged.
 */
package com.calnotra.android.ui.widget.slideview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 消息列表中可左右滑动的行
 */
public class SlideView extends LinearLayout {

	public SlideView(Context context) {
		super(context);
	}

	public SlideView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
