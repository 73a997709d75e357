/*
 * Shows the activity_happy_sports layout titled 快乐运动, with setTitleBack(true) and setBottom(false)
 * from BaseActivity.
 */
package com.calnotra.android.activity;

import android.os.Bundle;

import com.calnotra.android.qysw10000038.R;

/**
 * 快乐运动
 */
public class HappySportsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_happy_sports);
		setTitleText("快乐运动");
		setTitleBack(true);
		setBottom(false);
	}
}
