/*
 * An ImageView that is zoomed by pinch through its view scale, kept between 1x and 3x, and panned
 * horizontally through translationX. Pinches and one-finger drags both clamp the translation to
 * half the extra width, so the image edge never passes inside the view edge. canPanHorizontally
 * uses the same limit to tell ExtendedViewPager whether to keep the drag.
 */
package com.calnotra.android.ui.widget.touch_imageview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放（1到3倍）的ImageView，放大后可拖动
 */
public class TouchImageView extends ImageView {

	private static final float MAX_SCALE = 3f;
	private final ScaleGestureDetector scaleDetector;
	private float scale = 1f;
	private float lastX;

	public TouchImageView(Context context) {
		this(context, null);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// The scale factor compounds on the current scale and is clamped. For example, 2.5
				// × 1.5 = 3.75 becomes 3.
				scale = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
				setScaleX(scale);
				setScaleY(scale);
				if (scale == 1f) {
					setTranslationX(0);
				} else {
					// The default pivot is the centre, so the extra width, width × (scale - 1), is
					// split between both sides. Width 400 at 2x gives a limit of 200.
					float limit = getWidth() * (scale - 1f) / 2f;
					setTranslationX(Math.max(-limit, Math.min(limit, getTranslationX())));
				}
				return true;
			}
		});
	}

	/** 放大时能否继续向该方向拖动 */
	boolean canPanHorizontally(int direction) {
		if (scale <= 1f) {
			return false;
		}
		float limit = getWidth() * (scale - 1f) / 2f;
		// A positive direction asks whether the image can still move left (translation above
		// -limit). A negative direction asks whether it can still move right.
		return direction > 0 ? getTranslationX() > -limit : getTranslationX() < limit;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		if (scale > 1f && event.getPointerCount() == 1) {
			if (event.getAction() == MotionEvent.ACTION_MOVE) {
				float limit = getWidth() * (scale - 1f) / 2f;
				// The step is the raw-X change since the last event, added to the translation and
				// clamped to ±limit.
				setTranslationX(Math.max(-limit, Math.min(limit, getTranslationX() + event.getRawX() - lastX)));
			}
			// Updated on every one-finger event, so a DOWN sets the starting point for the next
			// MOVE.
			lastX = event.getRawX();
		}
		// Claims the event while zoomed, so drags keep arriving.
		return super.onTouchEvent(event) || scale > 1f;
	}
}
