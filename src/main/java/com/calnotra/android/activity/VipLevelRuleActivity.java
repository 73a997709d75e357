/*
 * Shows the VIP grading rules page in a WebView under a header with a title and a back control. It
 * inflates the activity_sos layout that the SOS screen also uses, and sets JavaScript on and
 * LOAD_NO_CACHE so each load fetches the page from the network.
 */
package com.calnotra.android.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.calnotra.android.qysw10000038.R;

public class VipLevelRuleActivity extends BaseActivity implements View.OnClickListener{

	private WebView webView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleBack(true);
		setTitleText("VIP定级规则");
		setContentView(R.layout.activity_sos);
		
		webView = (WebView) findViewById(com.umeng_social_sdk_res_lib.R.id.webView);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.loadUrl("http://203.0.113.10/qyyd/app/10000038/wap/integral.html");
		setBottom(false);
		
	}

	@Override
	public void onClick(View v) {
		
	}


}
