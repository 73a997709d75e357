/*
 * Static screen for the local specialty sales platform. Its header shows a back button, a back
 * label and a close control, and tapping any of the three finishes the activity.
 */
package com.calnotra.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calnotra.android.qysw10000038.R;

public class SpecialtiesActivity extends Activity implements View.OnClickListener{
	private TextView tvTitle;
	private Button btnBack;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_specialties);
		initView();
		setListener();
	}
	private void initView() {
		tvTitle = (TextView) findViewById(R.id.common_header_name);
		tvTitle.setText("土特产销售平台");
		btnBack=(Button)findViewById(R.id.common_header_back);
		// The back label and the close control are made visible here, so that they can receive the
		// clicks wired up in setListener.
		findViewById(R.id.common_header_back_text).setVisibility(View.VISIBLE);
		findViewById(R.id.common_header_close).setVisibility(View.VISIBLE);
	}
	private void setListener() {
		btnBack.setOnClickListener(this);
		findViewById(R.id.common_header_back_text).setOnClickListener(this);
		findViewById(R.id.common_header_close).setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_header_back:
		case R.id.common_header_back_text:
		case R.id.common_header_close:
			finish();
			break;

		default:
			break;
		}
	}
	
	
	
}
