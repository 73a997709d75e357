/*
 * Status panel that shows a loading animation, an empty state or a failure state, each made of an
 * optional image and text set through the setters. changeLoadingStatus clears the previous state
 * before showing the new one. Clicks on the panel go to the empty or failure listener that matches
 * the current status. It starts at status 2, which shows nothing.
 */
package com.calnotra.android.ui.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnotra.android.qysw10000038.R;

/**
 * 加载状态视图：0 加载中，1 无内容，-1 加载失败，2 已加载（隐藏提示）
 */
public class LoadingView extends LinearLayout implements View.OnClickListener {

	private final ImageView image;
	private final TextView text;

	private int loadingAnim;
	private int emptyDrawable, emptyString;
	private int failDrawable, failString;
	private OnClickListener emptyClickListener;
	private OnClickListener failClickListener;
	private int status = 2;

	public LoadingView(Context context) {
		this(context, null);
	}

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		image = new ImageView(context);
		text = new TextView(context);
		text.setGravity(Gravity.CENTER);
		addView(image, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		setOnClickListener(this);
	}

	public void setLoadingAnim(int animRes) {
		loadingAnim = animRes;
	}

	public void setEmptyView(int drawableRes, int stringRes) {
		emptyDrawable = drawableRes;
		emptyString = stringRes;
	}

	public void setFailView(int drawableRes, int stringRes) {
		failDrawable = drawableRes;
		failString = stringRes;
	}

	public void setEmptyClickListener(OnClickListener listener) {
		emptyClickListener = listener;
	}

	public void setFailClickListener(OnClickListener listener) {
		failClickListener = listener;
	}

	/** 评论列表的默认配置 */
	public void setDefaultConfig() {
		setLoadingAnim(R.anim.home_progress);
		setEmptyView(R.drawable.icon_comment_empty, R.string.comment_empty_text);
		setFailView(R.drawable.icon_loading_failed, R.string.comment_loading_failed);
	}

	public void changeLoadingStatus(int status) {
		this.status = status;
		// The running animation is stopped before its background is cleared.
		Drawable background = image.getBackground();
		if (background instanceof AnimationDrawable) {
			((AnimationDrawable) background).stop();
		}
		image.setBackgroundDrawable(null);
		image.setImageDrawable(null);
		text.setText("");
		switch (status) {
		case 0:
			// Zero means no animation was set, and the image stays blank; the cast needs the
			// resource to be an animation drawable.
			if (loadingAnim != 0) {
				image.setBackgroundResource(loadingAnim);
				((AnimationDrawable) image.getBackground()).start();
			}
			break;
		case 1:
			show(emptyDrawable, emptyString);
			break;
		case -1:
			show(failDrawable, failString);
			break;
		// Status 2, and any value not listed, leave the panel cleared.
		default:
			break;
		}
	}

	private void show(int drawableRes, int stringRes) {
		// Zero resource ids are skipped, so an image or text that was never set stays blank.
		if (drawableRes != 0) {
			image.setImageResource(drawableRes);
		}
		if (stringRes != 0) {
			text.setText(stringRes);
		}
	}

	@Override
	public void onClick(View v) {
		// Only statuses 1 and -1 map to listeners; while loading or loaded, a click does nothing.
		OnClickListener l = status == 1 ? emptyClickListener : status == -1 ? failClickListener : null;
		if (l != null) {
			l.onClick(v);
		}
	}
}
