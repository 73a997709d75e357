/*
 * Shows the screen-timeout panel with one, three, five and ten minute choices and a keep-screen-on
 * choice. A timed choice writes the system screen-off timeout in milliseconds and clears the
 * activity window's keep-screen-on flag. Keep-screen-on only adds that flag and leaves the system
 * timeout as it is. Pressed and unpressed backgrounds mark the current choice. On construction,
 * after init has built the views, initLight reads the current system timeout and highlights the
 * matching choice. The context must be a BaseActivity for the window flag calls.
 */
package com.calnotra.android.ui.widget;

import android.content.Context;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.calnotra.android.qysw10000038.R;
import com.tgx.tina.android.ipc.framework.BaseActivity;

/**
 * 设置弹出界面
 */
public class PopWindowSet extends ReadingPopWindow implements View.OnClickListener {
	TextView tvOneMinute;
	TextView tvThreeMinute;
	TextView tvFiveMinute;
	TextView tvTenMinute;
	TextView tvOftenLight;
	
	/**
	 * Created once per context. Later calls with the same context return the existing instance and ignore the time.
	 */
	private static ReadingPopWindow instance;
	
	/**
	 * Shadows the base class field of the same name. The constructor and init set both to the same
	 * context, and the settings calls here read this one.
	 */
	private Context context;

	public static ReadingPopWindow getInstance(Context context, int time){
		// Contexts are compared by reference, so each new activity instance gets a new panel.
		if (instance == null || ((PopWindowSet) instance).context != context) {
			instance = new PopWindowSet(context, time);
		}
		return  instance;
	}
	public void initLight(int time){	
        // Converts milliseconds to whole minutes by integer division: 180000 gives 3, and 90000
        // gives 1, so 90 seconds highlights the one-minute choice. Only exactly 1, 3, 5 or 10
        // match. Any other value, including 0 when the setting can't be read, highlights three
        // minutes and writes 180000 ms to the system.
        int curTimeOut = getScreenOffTime();
        curTimeOut = curTimeOut / 1000 / 60;
		if (curTimeOut == 1) {
			tvOneMinute.setBackgroundResource(R.drawable.one_minute_pressed);
		} else if (curTimeOut == 3) {
			tvThreeMinute.setBackgroundResource(R.drawable.three_minute_pressed);
		} else if (curTimeOut == 5) {
			tvFiveMinute.setBackgroundResource(R.drawable.five_minute_pressed);
		} else if (curTimeOut == 10) {
			tvTenMinute.setBackgroundResource(R.drawable.ten_minute_pressed);
		} else {
			tvThreeMinute.setBackgroundResource(R.drawable.three_minute_pressed);
			setScreenOffTime(180 * 1000);
		}
	}
	
	public PopWindowSet(Context context, int time) {
		// Set before init because initLight, run afterwards, reads the system setting through this
		// field.
		this.context = context;
		View contentView = LayoutInflater.from(context).inflate(R.layout.menu_pop_set, null);
		init(context, contentView);
		// Runs after init, because initView inside init creates the text views whose backgrounds
		// initLight sets.
		initLight(time);
		
		
	}
	
	@Override
	protected void initView(View parentView) {
		tvOneMinute = (TextView) parentView.findViewById(R.id.menu_pop_one_minute);
		tvThreeMinute = (TextView) parentView.findViewById(R.id.menu_pop_line_three_minute);
		tvFiveMinute = (TextView) parentView.findViewById(R.id.menu_pop_line_five_minute);
		tvTenMinute = (TextView) parentView.findViewById(R.id.menu_pop_line_ten_minute);
		tvOftenLight = (TextView) parentView.findViewById(R.id.menu_pop_line_often_light);
	}

	@Override
	protected void addListener() {
		tvOftenLight.setOnClickListener(this);
		tvOneMinute.setOnClickListener(this); 
		tvThreeMinute.setOnClickListener(this);
		tvFiveMinute.setOnClickListener(this);
		tvTenMinute.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each case marks its own choice pressed and the other four unpressed, so one of the five
		// shows as selected.
		switch (v.getId()) {
		case R.id.menu_pop_one_minute:
			tvOneMinute.setBackgroundResource(R.drawable.one_minute_pressed);
			tvFiveMinute.setBackgroundResource(R.drawable.five_minute_unpress);
			tvThreeMinute.setBackgroundResource(R.drawable.three_minute_unpress);
			tvTenMinute.setBackgroundResource(R.drawable.ten_minute_unpress);
			tvOftenLight.setBackgroundResource(R.drawable.often_light_unpress);
			setScreenOffTime(60 * 1000);
			((BaseActivity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			break;
		case R.id.menu_pop_line_three_minute:
			setScreenOffTime(180 * 1000);
			((BaseActivity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			tvThreeMinute.setBackgroundResource(R.drawable.three_minute_pressed);
			tvOneMinute.setBackgroundResource(R.drawable.one_minute_unpress);
			tvFiveMinute.setBackgroundResource(R.drawable.five_minute_unpress);
			tvTenMinute.setBackgroundResource(R.drawable.ten_minute_unpress);
			tvOftenLight.setBackgroundResource(R.drawable.often_light_unpress);
			
			break;
		case R.id.menu_pop_line_five_minute:
			setScreenOffTime(300 * 1000);
			((BaseActivity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			tvFiveMinute.setBackgroundResource(R.drawable.five_minute_pressed);
			tvOneMinute.setBackgroundResource(R.drawable.one_minute_unpress);
			tvThreeMinute.setBackgroundResource(R.drawable.three_minute_unpress);
			tvTenMinute.setBackgroundResource(R.drawable.ten_minute_unpress);
			tvOftenLight.setBackgroundResource(R.drawable.often_light_unpress);
			
			break;
		case R.id.menu_pop_line_ten_minute:
			setScreenOffTime(600 * 1000);
			((BaseActivity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			tvTenMinute.setBackgroundResource(R.drawable.ten_minute_pressed);
			tvOneMinute.setBackgroundResource(R.drawable.one_minute_unpress);
			tvFiveMinute.setBackgroundResource(R.drawable.five_minute_unpress);
			tvThreeMinute.setBackgroundResource(R.drawable.three_minute_unpress);
			tvOftenLight.setBackgroundResource(R.drawable.often_light_unpress);
			
			break;
		// Keep-screen-on writes no timeout, so the system setting keeps the last timed value, and
		// the flag applies only to this activity's window.
		case R.id.menu_pop_line_often_light:
			((BaseActivity) context).getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 长屏
			tvOftenLight.setBackgroundResource(R.drawable.often_light_pressed);
			tvOneMinute.setBackgroundResource(R.drawable.one_minute_unpress);
			tvFiveMinute.setBackgroundResource(R.drawable.five_minute_unpress);
			tvThreeMinute.setBackgroundResource(R.drawable.three_minute_unpress);
			tvTenMinute.setBackgroundResource(R.drawable.ten_minute_unpress);
			
			break;

		default:
			break;
		}
	}

	/**
	 * Returns the timeout in milliseconds, or 0 when reading throws, since the exception is caught
	 * silently.
	 */
	private int getScreenOffTime() {
		int screenOffTime = 0;
		try {
			screenOffTime = android.provider.Settings.System.getInt(context.getContentResolver(), android.provider.Settings.System.SCREEN_OFF_TIMEOUT);
		} catch (Exception e) {
		}
		return screenOffTime;
	}
	
	/**
	 * Writing system settings can throw, e.g. SecurityException without write-settings permission.
	 * The failure is only printed, and the caller goes on to update the backgrounds.
	 */
	private void setScreenOffTime(int timeoutMillis) {
		try {
			android.provider.Settings.System.putInt(context.getContentResolver(), android.provider.Settings.System.SCREEN_OFF_TIMEOUT, timeoutMillis);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	
}
