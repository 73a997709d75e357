/*
 * Offers two ways to get SOS help. Tapping the phone row places a call to the number in the
 * sos_phone string resource. The learn-more button opens WebViewActivity, passing the page title
 * and address in the "title" and "req_url" extras.
 */
package com.calnotra.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnotra.android.qysw10000038.R;

public class SosHelpActivity extends Activity 
{
	private RelativeLayout rl_sosPhone; 
	/** 了解更多 */
	private Button btn_learnMore;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_soshelp);
		initView();
	}

	private void initView()
	{
		((TextView) findViewById(R.id.common_header_name)).setText("SOS救援");
		rl_sosPhone = (RelativeLayout) findViewById(R.id.rl_sos_phone);
		rl_sosPhone.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// android.intent.action.CALL places the call directly instead of opening the
				// dialer, which requires the CALL_PHONE permission.
				Intent phoneIntent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + getResources().getString(R.string.sos_phone))); 
		        startActivity(phoneIntent);
			}
		});
		btn_learnMore=(Button)findViewById(R.id.btn_learn_more);
		btn_learnMore.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(SosHelpActivity.this, WebViewActivity.class);
				intent.putExtra("title", "SOS全球紧急救援");
				// WebViewActivity reads this address under the "req_url" key and the header text
				// under "title", so those key names must match what it expects.
				intent.putExtra("req_url", "http://203.0.113.10/qyyd/app/10000038/wap/SOS.html");
				startActivity(intent);
			}
		});
	}
	
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		finish();
	}
	
	/**
	 * Overload with a View parameter, matching the shape of a click handler, that routes to
	 * onBackPressed().
	 */
	public void onBackPressed(View view)
	{
		onBackPressed();
	}

}
