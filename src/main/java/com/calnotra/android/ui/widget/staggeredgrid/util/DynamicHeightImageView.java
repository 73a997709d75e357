/*
 * An ImageView whose measured height is its width times a stored height-to-width ratio. With no
 * positive ratio it measures like a normal ImageView.
 */
package com.calnotra.android.ui.widget.staggeredgrid.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 高度按宽度的比例计算的ImageView
 */
public class DynamicHeightImageView extends ImageView {

	private double heightRatio;

	public DynamicHeightImageView(Context context) {
		super(context);
	}

	public DynamicHeightImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 高宽比 */
	public void setHeightRatio(double ratio) {
		// Layout is requested only when the ratio actually changes.
		if (ratio != heightRatio) {
			heightRatio = ratio;
			requestLayout();
		}
	}

	/** 按图片的实际宽高 */
	public void setWH(int width, int height) {
		// A 400x600 image gives a ratio of 1.5. A zero width gives 0, which falls back to normal
		// measuring.
		setHeightRatio(width > 0 ? (double) height / width : 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (heightRatio > 0) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			// The width comes straight from the spec size. A width of 300 with a ratio of 1.5
			// measures 300x450.
			setMeasuredDimension(width, (int) (width * heightRatio));
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
