/*
 * A ViewPager whose touch paging can be turned off with setSliding(false). Both touch hooks then
 * return false, so the pager neither intercepts gestures from its children nor consumes them.
 * Sliding is on by default.
 */
package com.calnotra.android.ui.customview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 类    名:QYViewPager
 * 功能描述:可禁止滑动的ViewPager
 */

public class QYViewPager extends ViewPager {
    private boolean isSliding = true;

    public QYViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSliding(boolean isSliding){
        this.isSliding = isSliding;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return isSliding ? super.onInterceptTouchEvent(ev) : false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return isSliding ? super.onTouchEvent(ev) : false;
    }
}
