/*
 * Shows one system notice whose title and body come from the intent's "title" and
 * "message_content" extras. When the intent has "message_send_id", the notice is also reported as
 * read through ReadMsgBySendIdAction. If Const holds no phone number at that point, the last
 * logged-in user's account and key are first loaded into Const, and MyAction clears them again
 * whether the request succeeds or fails. An ATaskService runs from onCreate until onDestroy, and
 * going back opens MainActivity if existMainActivity() reports none.
 */
package com.calnotra.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calnotra.android.bean.UserBean;
import com.calnotra.android.constants.Const;
import com.calnotra.android.dao.UserDao;
import com.calnotra.android.qysw10000038.R;
import com.calnotra.android.utils.Util;
import com.calnotra.httpsdk.http.callback.BaseAction;
import com.calnotra.httpsdk.http.face.ReadMsgBySendIdAction;
import com.tgx.tina.android.task.ATaskService;

/**
 * 系统信息·系统通知Activity
 */
public class SystemNotiActivity extends BaseSimpleActivity implements View.OnClickListener {
	private String mStrTitle;
	private String mStrCotent;
	private TextView tvTitle;
	private TextView tvNotice;
	private Button btnBack;
	
	private boolean isAppExit = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.system_notice);
		// 开启AService
        mAService = new ATaskService();
        mAService.startAService(this);
        
        if (getIntent().hasExtra("message_send_id")) {
			// An empty Const.phone_number means no session is held in memory. isAppExit records
			// that credentials were loaded here, so that MyAction knows to clear them afterwards.
			if (Util.isEmpty(Const.phone_number)) {
				isAppExit = true;
				UserBean user = UserDao.getInstance(this).getLastLoginUser();
				Const.phone_number = user.getAccount();
				Const.login_key = user.getKey();
			}
        	// Falls back to -1 when the extra holds no int. An id of 42 is sent as the string
        	// "42".
        	int msgViewId = getIntent().getIntExtra("message_send_id", -1);
        	new ReadMsgBySendIdAction(this, String.valueOf(msgViewId), new MyAction()).start();
        }
		// initData has to run before initView, because initView sets the header and notice text
		// from mStrTitle and mStrCotent.
		initData();
		initView();
		setListener();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mAService != null) {
            mAService.stopAService();
        }
	}

	/**
	 * 初始化数据
	 */
	void initData() {
		mStrTitle = getIntent().getStringExtra("title");
		mStrCotent = getIntent().getStringExtra("message_content");
	}

	/**
	 * 初始化界面
	 */
	void initView() {
		tvTitle = (TextView) findViewById(R.id.common_header_name);
		tvTitle.setText(mStrTitle);
		tvNotice = (TextView) findViewById(R.id.system_notice);
		tvNotice.setText(mStrCotent);
		btnBack = (Button) findViewById(R.id.common_header_back);
		btnBack.setVisibility(View.VISIBLE);
	}

	/**
	 * 监听器
	 */
	void setListener() {
		btnBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_header_back: // 返回
			onBackPressed();
			finish();
			break;
		}
	
	}
	
	
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Starts MainActivity with FLAG_ACTIVITY_SINGLE_TOP only when existMainActivity() is
		// false, so closing the notice still leaves the user on the main screen.
		if(!existMainActivity()) {
			startActivity(new Intent(this, MainActivity.class)
					.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
		}
	}
	/**
	 * Callback for the mark-as-read request. On success or on error it clears Const, but only when
	 * isAppExit shows the credentials were loaded by this screen.
	 */
	private class MyAction extends BaseAction {

		@Override
		public void OK(Object obj) {
			if (isAppExit) {
				Const.clear();
			}
		}
		@Override
		protected void onError() {
			super.onError();
			if (isAppExit) {
				Const.clear();
			}
		}
	}

}
