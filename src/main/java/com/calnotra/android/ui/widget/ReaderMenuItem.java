/*
 * A menu item that pairs an icon with a label and tints both by touch. Touch down, or a move
 * inside the bounds, gives green text and a pressed icon. Release, cancel, or a move outside gives
 * light text and an unpressed icon.
 */
package com.calnotra.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnotra.android.qysw10000038.R;

public class ReaderMenuItem extends LinearLayout {
	private ImageView imageView;
	private TextView textView;
	
	public ReaderMenuItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Must be called after the children exist, since it looks them up by id. The other methods use
	 * the views it finds, and onTouchEvent does no tinting until textView is set.
	 */
	public void init(String txtRes, int imagRes){
		imageView = (ImageView) findViewById(R.id.reader_menu_item_iv);
		textView = (TextView) findViewById(R.id.reader_menu_item_tv);
		textView.setText(txtRes);
		imageView.setImageResource(imagRes);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (textView != null) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				textView.setTextColor(0xFF00BC88);
				imageView.setPressed(true);
				break;
			case MotionEvent.ACTION_MOVE:
				// Bounds are strict, so a touch exactly on the left or top edge (x or y equal to
				// 0) counts as outside.
				boolean isX = event.getX() > 0 && event.getX() < getWidth();
				boolean isY = event.getY() > 0 && event.getY() < getHeight();
				if (isX && isY) {
					textView.setTextColor(0xFF00BC88);
					imageView.setPressed(true);
					break;
				}
				// moved outside the item: fall through and show the released state
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				textView.setTextColor(0xFFF3F3F3);
				imageView.setPressed(false);
				break;
			}
		}
		// The event still goes to LinearLayout, so tinting leaves click handling unchanged.
		return super.onTouchEvent(event);
	}
	
	public void changeTextRes(int txtRes){
		textView.setText(txtRes);
	}
	
	public void changeImageRes(int imagRes){
		imageView.setImageResource(imagRes);
	}

	public String getText() {
		return textView.getText().toString();
	}
}
