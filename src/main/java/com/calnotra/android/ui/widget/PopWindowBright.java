/*
 * A brightness popup with a seek bar and step buttons that move it by 10 within 0..100. The seek
 * bar starts at the stored brightOption value. Each progress change updates the value label and
 * the buttons' enabled state, saves the value back to brightOption, and sets the activity window's
 * screen brightness. One shared instance is kept and replaced for a new context.
 */
package com.calnotra.android.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calnotra.android.activity.ReadingBookActivity;
import com.calnotra.android.qysw10000038.R;

public class PopWindowBright extends ReadingPopWindow implements
		View.OnClickListener, SeekBar.OnSeekBarChangeListener {

	private static ReadingPopWindow instance;
	private SeekBar sbBright;
	private Button btnBrightUp;
	private Button btnBrightDown;
	private TextView tvBrightValue;

	/**
	 * The instance is recreated when the context changes, so brightness changes apply to the
	 * current activity.
	 */
	public static ReadingPopWindow getInstance(Context context) {
		if (instance == null || instance.context != context) {
			instance = new PopWindowBright(context);
		}
		return instance;
	}

	private PopWindowBright(Context context) {
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.menu_pop_bright, null);
		init(context, contentView);
		ReadingBookActivity readerActivity = (ReadingBookActivity) context;
		int progresss = readerActivity.myFBReaderApp.brightOption.getValue();
		// The saved level is restored into the seek bar, so the popup opens where the user last
		// left it.
		sbBright.setProgress(progresss);
	}

	@Override
	protected void addListener() {
		btnBrightDown.setOnClickListener(this);
		btnBrightUp.setOnClickListener(this);
		sbBright.setOnSeekBarChangeListener(this);
	}

	@Override
	protected void initView(View parentView) {
		tvBrightValue = (TextView) parentView
				.findViewById(R.id.menu_pop_bright_value_tv);
		btnBrightDown = (Button) parentView
				.findViewById(R.id.menu_pop_bright_left_btn);
		btnBrightUp = (Button) parentView
				.findViewById(R.id.menu_pop_bright_right_btn);
		sbBright = (SeekBar) parentView.findViewById(R.id.menu_pop_bright_sb);

	}

	@Override
	public void onClick(View v) {
		// Steps of 10 are clamped to 0..100: for example, 95 up gives 100, 5 down gives 0 and 40
		// down gives 30. The seek bar change then goes through onProgressChanged, which does the
		// saving and applies the brightness.
		int progress = sbBright.getProgress();
		switch (v.getId()) {
		case R.id.menu_pop_bright_left_btn:
			if (progress - 10 <= 0) {
				progress = 0;
			} else {
				progress = progress - 10;
			}
			break;
		case R.id.menu_pop_bright_right_btn:
			if (progress + 10 >= 100) {
				progress = 100;
			} else {
				progress = progress + 10;
			}
			break;
		default:
			break;
		}
		sbBright.setProgress(progress);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Each step button is disabled at its end of the range. Every change, whether from a drag
		// or a button, is saved to brightOption and applied to the window.
		btnBrightDown.setEnabled(progress != 0);
		btnBrightUp.setEnabled(progress != 100);
		tvBrightValue.setText(progress + "");
		Log.d("BrightDebug", tvBrightValue.getText().toString());
		ReadingBookActivity readerActivity = (ReadingBookActivity) context;
		readerActivity.myFBReaderApp.brightOption.setValue(progress);
		setBrightness(progress);
	}

	/**
	 * Nothing is done at the start or end of a drag, because all the work happens per change in
	 * onProgressChanged.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	/**
	 * Only screenBrightness is overwritten on the activity window's attributes. For example,
	 * progress 50 gives (100 + 55) / 255 ≈ 0.61, and progress 0 still gives 55/255.
	 */
	public void setBrightness(int up){
		WindowManager.LayoutParams lp = ((Activity) context).getWindow()
				.getAttributes();
		// Maps progress 0..100 to a window brightness of 55/255..255/255
		lp.screenBrightness = (up*2 + 55) / 255f;
		((Activity) context).getWindow().setAttributes(lp);	
	}
}
