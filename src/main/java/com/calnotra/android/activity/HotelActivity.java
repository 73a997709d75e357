/*
 * Shows a fixed hotel web page in a WebView under a base-activity header with a title and a back
 * button, and turns the bottom bar off.
 */
package com.calnotra.android.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.calnotra.android.qysw10000038.R;

/**
 *  酒店页面
 * 
 */
public class HotelActivity extends BaseActivity implements View.OnClickListener{
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleBack(true);
		setTitleText("人寿大厦入住");
		setContentView(R.layout.activity_hotel);
		// The WebView id is taken from a library's R class rather than the app's own R.
		webView = (WebView) findViewById(com.umeng_social_sdk_res_lib.R.id.webView);
		webView.loadUrl("http://203.0.113.10/qyyd/file/10000038/vip/html/index.html");
		setBottom(false);
	}


	@Override
	public void onClick(View v) {
		
	}
}
