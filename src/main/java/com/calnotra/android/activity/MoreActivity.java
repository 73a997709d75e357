/*
 * Shows a fixed remote page in a WebView with JavaScript enabled and caching disabled, under a
 * back-button title and with no bottom bar.
 */
package com.calnotra.android.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.calnotra.android.qysw10000038.R;

public class MoreActivity extends BaseActivity implements View.OnClickListener {

	private WebView webView;

	@SuppressLint("SetJavaScriptEnabled") @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleBack(true);
		setTitleText("更多精彩");
		setContentView(R.layout.activity_sos);
		
		
		webView = (WebView)findViewById(com.umeng_social_sdk_res_lib.R.id.webView);
		WebSettings settings = webView.getSettings();	
		settings.setJavaScriptEnabled(true);
		// With LOAD_NO_CACHE, each visit fetches the page from the network instead of reusing a
		// cached copy.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.loadUrl("http://203.0.113.10/qyyd/app/10000038/wap/more.html");
		setBottom(false);
	}

	@Override
	public void onClick(View v) {
				
	}

	
}
