/*
 * Shows the copy, highlight, remark and share bar over a text selection in the reading screen. One
 * instance is kept in a static field and reused, and each getInstance call points it at the
 * caller's context, which must be a ReadingBookActivity because the actions and clearSelection
 * cast it. Each button runs a named action on myFBReaderApp and then hides the bar, which also
 * clears the app's reference to it. A touch outside the bar dismisses it and clears the selection
 * instead. show2 places the bar above or below the tap depending on which half of the screen it
 * falls in.
 */
package com.calnotra.android.ui.widget;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calnotra.android.activity.ReadingBookActivity;
import com.calnotra.android.qysw10000038.R;

import org.geometerplus.zlibrary.ui.android.view.LQReadingView;

public class PopWindowSelection implements View.OnClickListener {

	private TextView mCopyBtn;

	private TextView mHightLightBtn;

	private TextView mRemarkBtn;

	private TextView mShareBtn;

	private volatile PopupWindow popupWindow;

	private Context context;

	private int screenWidth;

	private int screenHeight;

	private LinearLayout mPopRl;
	
	private static PopWindowSelection instance;
	
	private volatile View curMyView;
	
	/**
	 * The popup and its views are built only on the first call, with the first context. Later
	 * contexts replace only the stored context, so the screen size and background stay those read
	 * at first creation.
	 */
	public static PopWindowSelection getInstance(Context context){
		if (instance == null) {
			instance = new PopWindowSelection(context);
		}
		instance.context = context;
		return  instance;
	}
	
	private PopWindowSelection(Context context) {
		curMyView = LayoutInflater.from(context).inflate(R.layout.reading__readingselect_alertdialog, null);
		init(context, curMyView);
	}
	
	private void init(Context context,View contentView) {
		this.context = context;

		// Screen size is read once here and kept for the placement in show2.
		DisplayMetrics dm = context.getApplicationContext().getResources()
				.getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		popupWindow = new PopupWindow(contentView,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(context
				.getResources().getDrawable(R.color.common_balck_transparent));

		// Outside-touchable together with the interceptor below lets a tap outside arrive as
		// ACTION_OUTSIDE, which dismisses the bar and clears the selection. Returning true marks
		// that event as handled.
		popupWindow.setOutsideTouchable(true);

		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popupWindow.dismiss();
					clearSelection();
					return true;
				}
				return false;
			}
		});

		initView(contentView);
		addListener();
		
		popupWindow.setAnimationStyle(android.R.style.Animation_Toast);
	}

	private void clearSelection() {
		((ReadingBookActivity) context).myFBReaderApp.getTextView().clearSelection();
		
	}

	public boolean isShow() {
		return popupWindow.isShowing();
	}

	/**
	 * Dismisses only when the argument is true. Unlike hide, it leaves the app's reference to this
	 * popup in place.
	 */
	public void hidePop(boolean isShow) {
		if (isShow)
			popupWindow.dismiss();
	}

	protected void addListener() {
		mCopyBtn.setOnClickListener(this);
		mHightLightBtn.setOnClickListener(this);
		mRemarkBtn.setOnClickListener(this);
		mShareBtn.setOnClickListener(this);
	}

	protected void initView(View parentView) {
		mPopRl = (LinearLayout) parentView.findViewById(R.id.pop_rl);
		mCopyBtn = (TextView) parentView.findViewById(R.id.pop_copy);
		mHightLightBtn = (TextView) parentView.findViewById(R.id.pop_highlight);
		mRemarkBtn = (TextView) parentView.findViewById(R.id.pop_remark);
		mShareBtn = (TextView) parentView.findViewById(R.id.pop_share);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pop_copy:
			((ReadingBookActivity)context).myFBReaderApp.runAction("selectionCopyToClipboard" );
			hide();
			break;
		case R.id.pop_highlight:
			((ReadingBookActivity)context).myFBReaderApp.runAction("selectionHighLight");
			hide();
			break;
		case R.id.pop_remark:
			((ReadingBookActivity)context).myFBReaderApp.runAction("selectionBookRemark");
			hide();
			break;
		case R.id.pop_share:
			((ReadingBookActivity)context).myFBReaderApp.runAction("selectionShare");
			hide();
			break;
		default:
			break;
		}
	}
	  
	/**
	 * When y is in the top half, the bar's top sits ICON_HEIGHT below y. Otherwise the
	 * Gravity.BOTTOM offset puts its bottom edge at startY; e.g. screenHeight 1920, y 1200, startY
	 * 1100 gives offset 820, so the bottom edge is at 1100.
	 */
	public void show2(View viewParent,int y,int startY) {
        int showX =screenWidth/2;
        if (y < screenHeight / 2) {
            int showY = y+LQReadingView.ICON_HEIGHT;
            popupWindow.showAtLocation(viewParent, Gravity.TOP, 0, showY);
        }else {
            popupWindow.showAtLocation(viewParent, Gravity.BOTTOM, 0, screenHeight-startY);
        }
     
	}

	/**
	 * Besides dismissing, it passes null to setPopWindowSelection so the app no longer holds this
	 * popup.
	 */
	public void hide() {
		popupWindow.dismiss();
		((ReadingBookActivity)context).myFBReaderApp.setPopWindowSelection(null);
	};
	
}
