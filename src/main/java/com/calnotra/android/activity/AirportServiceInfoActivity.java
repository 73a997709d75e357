/*
 * Displays the airport VIP service page in a WebView with JavaScript enabled and caching off,
 * reusing the activity_sos layout.
 */
package com.calnotra.android.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.calnotra.android.qysw10000038.R;

public class AirportServiceInfoActivity extends BaseActivity implements View.OnClickListener {
	private WebView	webView ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setTitleBack(true);
		this.setTitleText("机场贵宾服务");
		this.setContentView(R.layout.activity_sos);
		webView = (WebView) findViewById(R.id.webView);
		WebSettings webSettings = webView.getSettings();
		// 设置WebView属性，能够执行Javascript脚本
		webSettings.setJavaScriptEnabled(true);
		// 设置缓存模式
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// 加载需要显示的网页
		webView.loadUrl("http://203.0.113.10/qyyd/app/10000038/wap/airport.html");
		this.setBottom(false);
	}
	
	@Override
	public void onClick(View v) {
		
	}
}
