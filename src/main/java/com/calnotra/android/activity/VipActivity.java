/*
 * Shows the global courtesy service page in a WebView under a header with a title and a back
 * control. JavaScript is turned on and the cache mode is LOAD_NO_CACHE, so each load fetches the
 * page from the network.
 */
package com.calnotra.android.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.calnotra.android.qysw10000038.R;

public class VipActivity extends BaseActivity implements View.OnClickListener{

	private WebView webView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleBack(true);
		setTitleText("全球礼遇服务");
		setContentView(R.layout.activity_vip);
		
		webView = (WebView) findViewById(com.umeng_social_sdk_res_lib.R.id.webView);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.loadUrl("http://203.0.113.10/qyyd/app/10000038/wap/courtesy.html ");
		setBottom(false);
		
	}

	@Override
	public void onClick(View v) {
		
	}


}
