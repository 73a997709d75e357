package com.calnotra.android.activity;

import android.os.Bundle;

/**
 * 快乐运动
 */
public class HappySportsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText("快乐运动");
		setTitleBack(true);
		setBottom(false);
	}
}
