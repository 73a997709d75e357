/*
 * Lifestyle menu screen with three rows: two open WebViewActivity with a title and a fixed URL as
 * extras, and the third opens SpecialtiesActivity. initView gathers the rows into rlArray, so
 * initListener can make this activity the click handler for all three in one loop.
 */
package com.calnotra.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calnotra.android.qysw10000038.R;

/**
 * 惠生活
 * 
 * 
 */
public class HuiLifeActivity extends Activity implements View.OnClickListener {

	/**
	 * The size 3 must match the number of slots initView fills; an unfilled slot stays null and
	 * initListener would dereference it.
	 */
	private View[] rlArray = new View[3];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hui_life);
		initView();
		initListener();
	}

	private void initView() {
		TextView headerName = (TextView) findViewById(R.id.common_header_name);
		headerName.setText("惠生活");

		rlArray[0] = findViewById(R.id.rl_1);
		rlArray[1] = findViewById(R.id.rl_2);
		rlArray[2] = findViewById(R.id.rl_tu_te_chan);

	}

	private void initListener() {
		for (int i = 0; i < rlArray.length; i++) {
			rlArray[i].setOnClickListener(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/**
	 * View-taking overload with the signature Android uses for layout onClick handlers.
	 */
	public void onBackPressed(View v) {
		onBackPressed();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Both web rows pass the title and req_url keys that WebViewActivity reads.
		case R.id.rl_1:
			Intent intent = new Intent(HuiLifeActivity.this,
					WebViewActivity.class);
			intent.putExtra("title", "农夫山泉订水");
			intent.putExtra("req_url",
					"http://m.nfsq.com.cn/h5/index.html?appName=chinalife");
			startActivity(intent);
			break;
		case R.id.rl_2:
			Intent entrance = new Intent(HuiLifeActivity.this,
					WebViewActivity.class);
			entrance.putExtra("title", "人寿大厦免费入住");
			entrance.putExtra("req_url",
					"http://203.0.113.10/qyyd/app/10000038/wap/rszs.html");
			startActivity(entrance);
			break;
		case R.id.rl_tu_te_chan:
			Intent intent1 = new Intent(this, SpecialtiesActivity.class);
			startActivity(intent1);
			break;
		}

	}
}
