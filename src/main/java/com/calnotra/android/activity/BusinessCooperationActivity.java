/*
 * Shows a list of partner merchants under the common header. Each of the two rows opens
 * WebViewActivity with a title and a page address, and the back button closes the screen.
 */
package com.calnotra.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnotra.android.constants.Const;
import com.calnotra.android.qysw10000038.R;
import com.calnotra.android.utils.Util;

public class BusinessCooperationActivity extends Activity implements
		View.OnClickListener {
	private TextView tvTitle;
	private Button btnBack;
	private RelativeLayout rlShaoYifu;
	private RelativeLayout rlSunTaiHe;
	/**
	 * Reused for each click, and set to a new WebViewActivity intent before every launch.
	 */
	private Intent intent;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_coo);
		findView();
		setListener();
	}

	private void findView() {
		tvTitle = (TextView) findViewById(R.id.common_header_name);
		btnBack = (Button) findViewById(R.id.common_header_back);
		btnBack.setVisibility(View.VISIBLE);
		tvTitle.setText("合作商家");
		rlShaoYifu = (RelativeLayout) findViewById(R.id.rl_shao_yi_fu);
		rlSunTaiHe = (RelativeLayout) findViewById(R.id.rl_sun_tai_he);
	}

	private void setListener() {
		rlShaoYifu.setOnClickListener(this);
		rlSunTaiHe.setOnClickListener(this);
		btnBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rl_shao_yi_fu:
		    intent=new Intent(this, WebViewActivity.class);
        	intent.putExtra("title", "中国人寿贵宾诊室");
        	intent.putExtra("req_url", "http://203.0.113.10/qyyd/app/10000038/wap/syf.html");
        	startActivity(intent);
			break;
		case R.id.rl_sun_tai_he:
			intent=new Intent(this, WebViewActivity.class);
			// The query string is built from the logged-in user's id, VIP code and phone number,
			// so Const.user must already be set when this row is tapped.
			url="http://203.0.113.20:8000/gszyServer/zhongyi/html/index.html?userId=" + Const.user.getId() + "&userLevel=" + Const.user.getVipCode()
			+ "&userPhone=" + Const.user.getPhone();
			intent.putExtra("title", "杭州孙泰和国医国药馆");
			// Unlike the first row, this address goes through Util.addUrlTimestamp before it is
			// passed.
			intent.putExtra("req_url",Util.addUrlTimestamp(url));
			startActivity(intent);
			break;
		case R.id.common_header_back:
			finish();
			break;
		}

	}
}
