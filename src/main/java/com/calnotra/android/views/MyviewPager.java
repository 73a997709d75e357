/*
 * A ViewPager subclass with the code and layout-inflation constructors and no behaviour of its
 * own.
 */
package com.calnotra.android.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 主界面三个Tab的内容页
 */
public class MyviewPager extends ViewPager {

	public MyviewPager(Context context) {
		super(context);
	}

	public MyviewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
