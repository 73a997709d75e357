/*
 * Static help screen with a titled header and a back control. It looks up the two rows in
 * activity_usehelp and calls setBottom(false).
 */
package com.calnotra.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.calnotra.android.qysw10000038.R;

public class UseHelpActivity extends BaseActivity implements View.OnClickListener{

	private RelativeLayout rl_startservice,rl_service;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_usehelp);
		setTitleBack(true);
		setTitleText("使用帮助");
		
		rl_startservice= (RelativeLayout) findViewById(R.id.rl_startservice);
		rl_service= (RelativeLayout) findViewById(R.id.rl_service);
		setBottom(false);
	}

	@Override
	public void onClick(View v) {
		
	}


}
