/*
 * Health management menu screen whose five rows open the cooperation, health-file, health-info,
 * doctor-appointment and phone-doctor screens. On every resume it starts a report-status query,
 * and that query's OK callback stores the server's integer result code in the result field. The
 * health-file row branches on that code: it shows a notice that dismisses itself after two
 * seconds, opens the agreement screen, or opens the report screen. Until a response is parsed,
 * result stays -1, and for that value or any unmatched code a tap on the health-file row does
 * nothing.
 */
package com.calnotra.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnotra.android.bean.ExaminationReportBean;
import com.calnotra.android.qysw10000038.R;
import com.calnotra.android.ui.dialog.ContentDialog;
import com.calnotra.http.base.Log;
import com.calnotra.httpsdk.http.callback.ActionListener;
import com.calnotra.httpsdk.http.face.QryExaminationReportAction;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 健康管理
 * 
 */
public class HealthManageActivity extends Activity implements View.OnClickListener {

	private RelativeLayout rlBusinessCooperation;
	private View rlHealthFile;
	private View rlHealthInfo;
	private View rlDoctorAppoint;
	private View rlFamilyDoctor;
	private Map<String, Object> map;
	private static final String TAG = "HealthManageActivity";
	/**
	 * Result code from the last parsed report-status response, where -1 means none yet; only
	 * onClick reads it, for the health-file row.
	 */
	private int result = -1;
	List<ExaminationReportBean> beanList;
	/**
	 * Handler on the main thread, used only to post the delayed dismiss of the report notice; its
	 * handleMessage ignores messages.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_health_manage);
		initView();
		initListener();
	}

	/**
	 * Only OK changes state, by parsing the response as JSON and copying its integer result; an
	 * ERROR, an HTTP failure or a JSON exception leaves result at its previous value.
	 */
	private void advanceLoading() {
		// 查询体检报告状态，决定健康档案入口的跳转
		QryExaminationReportAction qryExaminationReportAction = new QryExaminationReportAction(
				this, new ActionListener() {

					@Override
					public void ERROR(int resultCode, String message) {

					}

					@Override
					public void OK(Object src) {
						try {
							// OK's argument is cast to String, so the action must deliver the raw
							// JSON text.
							JSONObject jsonObject = new JSONObject((String) src);
							Log.i(TAG, jsonObject.toString());
							result = jsonObject.getInt("result");
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void HTTPERROR(int statusCode) {

					}
				}, 1);
		qryExaminationReportAction.start();
	}

	private void initView() {
		rlBusinessCooperation = (RelativeLayout) findViewById(R.id.rl_business_cooperation);
		TextView headerName = (TextView) findViewById(R.id.common_header_name);
		headerName.setText("健康管理");
		rlHealthFile = findViewById(R.id.rl_health_file);
		rlHealthInfo = findViewById(R.id.rl_health_info);
		rlDoctorAppoint = findViewById(R.id.rl_doctor_appoint);
		rlFamilyDoctor = findViewById(R.id.rl_family_doctor);
	}

	private void initListener() {
		rlBusinessCooperation.setOnClickListener(this);
		rlHealthFile.setOnClickListener(this);
		rlHealthInfo.setOnClickListener(this);
		rlDoctorAppoint.setOnClickListener(this);
		rlFamilyDoctor.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume rather than once in onCreate, so result is refreshed each time the
		// user comes back to this screen.
		advanceLoading();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/**
	 * View-taking variant with the signature Android uses for layout onClick handlers; it just
	 * delegates to onBackPressed().
	 */
	public void onBackPressed(View v) {
		onBackPressed();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rl_business_cooperation:
			Intent cooperationIntent = new Intent(HealthManageActivity.this,
					BusinessCooperationActivity.class);
			startActivity(cooperationIntent);
			break;
		case R.id.rl_health_file:
			// 4001 shows a notice that closes itself, 4002 opens the agreement screen, and 1000
			// opens the examination report.
			if (result == QryExaminationReportAction.RESULT_4001) {
				final ContentDialog updateDialog = new ContentDialog(this,
						"您的体检数据将在一天后显示，敬请关注！");
				updateDialog.show();
				// The dialog is captured as final so this Runnable can dismiss it on the main
				// thread 2000 ms after show().
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						updateDialog.dismiss();

					}
				}, 2000);
			} else if (result == QryExaminationReportAction.RESULT_4002) {
				Intent intent = new Intent(this, SignAggrementActivity.class);
				startActivity(intent);
			} else if (result == QryExaminationReportAction.RESULT_1000) {
				Intent reportIntent = new Intent(
						HealthManageActivity.this,
						ExaminationReportActivity.class);

				startActivity(reportIntent);
			}
			break;
		case R.id.rl_health_info:
			Intent healthInfoIntent = new Intent(HealthManageActivity.this,
					HealthInfoActivity.class);
			startActivity(healthInfoIntent);
			break;
		case R.id.rl_doctor_appoint:
			Intent doctorAppointIntent = new Intent(HealthManageActivity.this,
					DoctorAppointActivity.class);
			startActivity(doctorAppointIntent);
			break;
		case R.id.rl_family_doctor:
			Intent intent = new Intent(HealthManageActivity.this,
					WebViewActivity.class);
			intent.putExtra("title", "12小时电话医生");
			intent.putExtra("req_url",
					"http://203.0.113.10/qyyd/app/10000038/wap/phoneDoctor.html");
			startActivity(intent);
			break;
		}
	}

}
