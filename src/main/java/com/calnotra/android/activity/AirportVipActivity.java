/*
 * Entry screen for the airport VIP service. It shows the airport section only to users whose
 * identity is "1" and whose VIP code is "05" or "04". It routes taps: the learn-more button opens
 * WebViewActivity with a title and a page URL, and the airport row opens AirportActivity.
 */
package com.calnotra.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calnotra.android.constants.Const;
import com.calnotra.android.qysw10000038.R;

/**
 * 机场贵宾服务
 *
 */
public class AirportVipActivity extends Activity implements View.OnClickListener {

	private Button btnLearnMore;
	private View llAirport;
	private View rlAirport;
	private String vipCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_airport_vip);
		initView();
		initListener();
	}

	private void initView() {
		((TextView) findViewById(R.id.common_header_name)).setText("机场贵宾");
		rlAirport = findViewById(R.id.rl_airport);
		llAirport = findViewById(R.id.ll_airport);
		// Const.user and its identity and VIP code must be non-null, because equals is called on
		// them; any other identity or code hides the section.
		if (Const.user.getIdentity().equals("1")){
			vipCode = Const.user.getVipCode();
			if(vipCode.equals("05")){
				llAirport.setVisibility(View.VISIBLE);
			}else if(vipCode.equals("04")){
				llAirport.setVisibility(View.VISIBLE);
			}else{
				llAirport.setVisibility(View.GONE);
			}
			
		}else{
			llAirport.setVisibility(View.GONE);
		}
		// initListener must run after initView, because it attaches listeners to the views found
		// here.
		btnLearnMore = (Button) findViewById(R.id.btn_learn_more);
		

	}

	private void initListener() {
		
		rlAirport.setOnClickListener(this);
		btnLearnMore.setOnClickListener(this);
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
		this.finish();
	}

	/**
	 * This overload takes a View, which is the form a layout onClick attribute calls, and then
	 * uses the normal back handling.
	 */
	public void onBackPressed(View view) {
		onBackPressed();
	}

	@Override
	public void onClick(View v) {
		// Any other view id falls through with no action.
		switch (v.getId()) {
		case R.id.btn_learn_more:// 了解详情
			Intent learnMore = new Intent(AirportVipActivity.this,WebViewActivity.class);
			learnMore.putExtra("title", "机场贵宾服务");
			learnMore.putExtra("req_url", "http://203.0.113.10/qyyd/app/10000038/wap/airport.html");
			startActivity(learnMore);
			break;
		case R.id.rl_airport:
			Intent airportService = new Intent(AirportVipActivity.this, AirportActivity.class);
			startActivity(airportService);
			break;
		}
	}

}
