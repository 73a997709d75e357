/*
 * Shows an appointment menu in which each entry opens either a page or a dialog. onCreate inflates
 * the layout, then initView looks up the header and the clickable views. initListener then
 * attaches the activity itself as their single click listener, so it must run after initView.
 * onClick switches on the clicked view's id: the phone entry shows DoctorAppointPhoneDialog, and
 * every other entry starts WebViewActivity with a title and a req_url extra.
 */
package com.calnotra.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calnotra.android.qysw10000038.R;
import com.calnotra.android.ui.dialog.DoctorAppointPhoneDialog;

public class DoctorAppointActivity extends Activity implements
		View.OnClickListener {
	/**
	 * The three row views are filled in initView and iterated in initListener, so a new slot needs
	 * a matching findViewById there, or the listener loop meets a null entry.
	 */
	private View[] rlArray = new View[3];
	private View llAppointPhone;
	private View llAppointOnline;
	private Button learn_moreButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctorappoint);
		initView();
		initListener();
	}

	private void initView() {
		((TextView) findViewById(R.id.common_header_name)).setText("名医预约");
		rlArray[0] = findViewById(R.id.rl_1);
		rlArray[1] = findViewById(R.id.rl_3);
		rlArray[2] = findViewById(R.id.rl_4);
		llAppointPhone = findViewById(R.id.ll_appoint_phone);
		llAppointOnline = findViewById(R.id.ll_appoint_online);
		learn_moreButton = (Button) findViewById(R.id.btn_learn_more);
	}

	private void initListener() {
		for (int i = 0; i < rlArray.length; i++) {
			rlArray[i].setOnClickListener(this);
		}
		llAppointPhone.setOnClickListener(this);
		llAppointOnline.setOnClickListener(this);
		learn_moreButton.setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/**
	 * Takes a View so it can be wired as a click handler, and runs the normal back behavior.
	 */
	public void onBackPressed(View v) {
		onBackPressed();
	}

	/**
	 * Builds a tel: URI from the number as given and starts the CALL action, which places the call
	 * directly rather than opening the dialer.
	 */
	public void call(String phone) {
		Intent intent = new Intent("android.intent.action.CALL",
				Uri.parse("tel:" + phone));
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		// Stays null for ids with no matching case, which fall through to default and do nothing.
		Intent intent = null;
		final int id = v.getId();
		switch (id) {
		case R.id.btn_learn_more:
			intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("title", "服务提示");
			intent.putExtra("req_url",
					"http://203.0.113.10/qyyd/app/10000038/wap/myyy.html");
			startActivity(intent);
			break;
		case R.id.ll_appoint_phone:
			DoctorAppointPhoneDialog dialog = new DoctorAppointPhoneDialog(this);
			dialog.show();
			break;
		case R.id.ll_appoint_online:
			intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("title", "在线预约");
			intent.putExtra("req_url",
					"http://health-portal.example/TFConfig/TFReservationRegisterInfo.aspx");
			startActivity(intent);
			break;
		case R.id.rl_1:
			intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("title", "医院信息");
			intent.putExtra("req_url",
					"http://health-portal.example/TFHospital/HospitalIndex.aspx");
			startActivity(intent);
			break;
		case R.id.rl_3:
			intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("title", "医院排名");
			intent.putExtra("req_url", "http://health-portal.example/ranking/indexsh.html");
			startActivity(intent);
			break;
		case R.id.rl_4:
			intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("title", "中国人寿贵宾诊室");
			intent.putExtra("req_url",
					"http://203.0.113.10/qyyd/app/10000038/wap/syf.html");
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
