/*
 * A reading-menu popup with buttons that raise or lower the font size and pick one of three line
 * spacings. Each click becomes a named action on the activity's reader app, with the spacing value
 * passed as the action argument. The popup keeps no state of its own beyond its buttons. One
 * shared instance is kept and replaced for a new context.
 */
package com.calnotra.android.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.calnotra.android.activity.ReadingBookActivity;
import com.calnotra.android.qysw10000038.R;

public class PopWindowFontSize extends ReadingPopWindow implements
		View.OnClickListener {
	private static ReadingPopWindow instance;
	private Button btnFontSizeUp;
	private Button btnFontSizeDown;

	private Button btnLineSpaceMin;
	private Button btnLineSpaceMiddle;
	private Button btnLineSpaceMax;

	/**
	 * The instance is recreated when the context changes, so it stays tied to the current
	 * activity.
	 */
	public static ReadingPopWindow getInstance(Context context) {
		if (instance == null || ((PopWindowFontSize) instance).context != context) {
			instance = new PopWindowFontSize(context);
		}
		return instance;
	}

	private PopWindowFontSize(Context context) {
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.menu_pop_font_size, null);
		init(context, contentView);
	}

	/**
	 * All five buttons share this object as their listener, and onClick tells them apart by view
	 * id.
	 */
	@Override
	protected void addListener() {
		btnFontSizeDown.setOnClickListener(this);
		btnFontSizeUp.setOnClickListener(this);

		btnLineSpaceMin.setOnClickListener(this);
		btnLineSpaceMiddle.setOnClickListener(this);
		btnLineSpaceMax.setOnClickListener(this);
	}

	/**
	 * The five buttons are looked up from the inflated menu_pop_font_size layout and are assigned
	 * here before addListener attaches their click handler.
	 */
	@Override
	protected void initView(View parentView) {
		btnFontSizeDown = (Button) parentView
				.findViewById(R.id.menu_pop_font_size_down);
		btnFontSizeUp = (Button) parentView
				.findViewById(R.id.menu_pop_font_size_up);
		btnLineSpaceMin = (Button) parentView
				.findViewById(R.id.menu_pop_line_spce_min);
		btnLineSpaceMiddle = (Button) parentView
				.findViewById(R.id.menu_pop_line_spce_middle);
		btnLineSpaceMax = (Button) parentView
				.findViewById(R.id.menu_pop_line_spce_max);
	}

	@Override
	public void onClick(View v) {
		// The font size actions carry no argument, while the line spacing actions pass 10, 12 or
		// 16 for the min, middle and max buttons. Any other id is ignored.
		switch (v.getId()) {
		case R.id.menu_pop_font_size_up:
			((ReadingBookActivity)context).myFBReaderApp.runAction("increaseFont", null);
			break;
		case R.id.menu_pop_font_size_down:
			((ReadingBookActivity)context).myFBReaderApp.runAction("decreaseFont", null);
			break;
		case R.id.menu_pop_line_spce_max:
			((ReadingBookActivity)context).myFBReaderApp.runAction("setLineSpace", 16);
			break;
		case R.id.menu_pop_line_spce_middle:
			((ReadingBookActivity)context).myFBReaderApp.runAction("setLineSpace", 12);
			break;
		case R.id.menu_pop_line_spce_min:
			((ReadingBookActivity)context).myFBReaderApp.runAction("setLineSpace", 10);
			break;
		default:
			break;
		}
	}

}
