/*
 * Shows a titled screen whose WebView loads one fixed page with JavaScript enabled.
 */
package com.calnotra.android.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.calnotra.android.qysw10000038.R;

/**
 * 电话医生
 * @ClassName FamilyDoctorActivity
 * 
 */
public class FamilyDoctorActivity extends BaseActivity implements View.OnClickListener{
	private WebView webView;
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleBack(true);
		setTitleText("12小时电话医生");
		// The layout must be set before findViewById, which searches the content view; the WebView
		// id is taken from another R class.
		setContentView(R.layout.activity_sos);
		 webView = (WebView) findViewById(com.umeng_social_sdk_res_lib.R.id.webView);
		 WebSettings webSettings = webView.getSettings();
		 webSettings.setJavaScriptEnabled(true);
		 // LOAD_NO_CACHE makes the WebView fetch the page from the network each time instead of
		 // using a cached copy.
		 webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		 webView.loadUrl("http://203.0.113.10/qyyd/app/10000038/wap/phoneDoctor.html");
		 setBottom(false);
	}

	@Override
	public void onClick(final View v) {
		int id = v.getId();
		switch (id) {
		default:
			break;
		}
	}
}
