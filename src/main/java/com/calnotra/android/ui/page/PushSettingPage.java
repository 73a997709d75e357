/*
 * Shows and edits three push preferences — message push, ring and vibrate — stored per phone
 * number through QyreaderPerferencesUtil. createView inflates once, wires the clicks and loads the
 * stored values into the boolean fields and switch backgrounds. Each toggle flips its field,
 * redraws its switch and writes the preference back. Every click then broadcasts all three stored
 * values so receivers can apply them.
 */
package com.calnotra.android.ui.page;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.TextView;

import base.tina.core.task.infc.ITaskResult;

import com.calnotra.android.activity.BaseBusinessActivity;
import com.calnotra.android.constants.Const;
import com.calnotra.android.constants.DefaultConsts;
import com.calnotra.android.qysw10000038.R;
import com.tgx.tina.android.ipc.framework.IUIPage;

import org.geometerplus.android.util.QyreaderPerferencesUtil;

public class PushSettingPage extends AbstractUIPage<BaseBusinessActivity> implements View.OnClickListener {

	private static PushSettingPage page;

	private QyreaderPerferencesUtil dataUtil;

	/** 标题 */
	private TextView tvTitle;
	/** 返回键 */
	private Button btnBack;
	/** 子布局 */
	private View subLayout;
	/**消息推送开关**/
	private CheckedTextView ctvInfoPushSwitch;
	
	private CheckedTextView ctvNoticeRing;
	
	private CheckedTextView ctvNoticeShock;
	
	/**
	 * The three flags mirror the stored preferences; they are loaded by initSwitch and flipped by
	 * the update methods.
	 */
	boolean PushInfoSwitchIsOn;
	
	boolean PushNoticeIsRing;
	
	boolean PushNoticeIsShock;

	/**
	 * Each call builds a new page and replaces the static one, so every visit reloads the switches
	 * from the preferences.
	 */
	public static PushSettingPage getInstance(BaseBusinessActivity t) {
		page = new PushSettingPage(t);
		return page;
	}

	public PushSettingPage(BaseBusinessActivity t) {
		super(t);

		// preference
		dataUtil = QyreaderPerferencesUtil.getInstance(t, Const.phone_number);
	}

	@Override
	public <E extends Activity> View createView(E arg0, int arg1) {
		// The view is inflated once; later calls return it unchanged and do not re-read the
		// preferences.
		if (curMyView != null) {
			return curMyView;
		}

		initView();
		setListener();
		initSwitch();
		return curMyView;
	}

	void initView() {
		curMyView = bActivity.getLayoutInflater().inflate(R.layout.activity_pushsetting, null);
		tvTitle = (TextView) curMyView.findViewById(R.id.common_header_name);
		tvTitle.setText("推送设置");
		btnBack = (Button) curMyView.findViewById(R.id.common_header_back);
		btnBack.setVisibility(View.VISIBLE);
		
		subLayout = curMyView.findViewById(R.id.user_info_setting_push_notice_switch_llay);
		ctvInfoPushSwitch = (CheckedTextView) curMyView.findViewById(R.id.user_info_setting_push_info_switch_ctv);
		ctvNoticeRing= (CheckedTextView) curMyView.findViewById(R.id.user_info_setting_push_notice_ring_ctv);
		ctvNoticeShock= (CheckedTextView) curMyView.findViewById(R.id.user_info_setting_push_notice_shock_ctv);
	}

	void setListener() {
		btnBack.setOnClickListener(this);
		ctvInfoPushSwitch.setOnClickListener(this);
		ctvNoticeRing.setOnClickListener(this);
		ctvNoticeShock.setOnClickListener(this);
	}

	@Override
	public int enter(IUIPage<?> arg0) {
		return 0;
	}

	@Override
	public int leave(IUIPage<?> arg0) {
		return 0;
	}

	@Override
	public void notifyView(int arg0, Bundle arg1) {

	}

	@Override
	public void setStatus(int arg0) {

	}

	@Override
	public View updateView(int arg0, ITaskResult arg1) {
		return null;
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.user_info_setting_push_info_switch_ctv:
			updateMessageSwitch();
			break;
		case R.id.user_info_setting_push_notice_ring_ctv:
			updateRingSwitch();
			break;
		case R.id.user_info_setting_push_notice_shock_ctv:
			updateShockSwitch();
			break;
		case R.id.common_header_back:
			bActivity.onBackPressed();
			break;
		}

		// This runs after every click, including Back and ids not matched above. It sends the
		// values read back from the store, not the fields.
		sendBroadcast();
	}

	/**初始化开关*/
	private void initSwitch() {
		//消息开关
		PushInfoSwitchIsOn = dataUtil.getPushMessage();
		//是否响铃
		PushNoticeIsRing = dataUtil.getShowNotice();
		//是否震动
		PushNoticeIsShock = dataUtil.getShowZhendong();
		
		ctvInfoPushSwitch.setBackgroundResource(PushInfoSwitchIsOn ? R.drawable.common_widget_switch_on : R.drawable.common_widget_switch_off);
		ctvNoticeRing.setBackgroundResource(PushNoticeIsRing ? R.drawable.common_widget_switch_on : R.drawable.common_widget_switch_off);
		ctvNoticeShock.setBackgroundResource(PushNoticeIsShock?R.drawable.common_widget_switch_on:R.drawable.common_widget_switch_off);
		// The ring and vibrate row shows only while message push is on; their stored values are
		// kept while it is hidden.
		subLayout.setVisibility(PushInfoSwitchIsOn ? View.VISIBLE : View.GONE);
	}

	/**开关推送消息*/
	private void updateMessageSwitch() {
		PushInfoSwitchIsOn = !PushInfoSwitchIsOn;
		ctvInfoPushSwitch.setBackgroundResource(PushInfoSwitchIsOn ? R.drawable.common_widget_switch_on : R.drawable.common_widget_switch_off);
		subLayout.setVisibility(PushInfoSwitchIsOn ? View.VISIBLE : View.GONE);
		// The flag is persisted right away, so PersonalPage's updateView sees the new state.
		dataUtil.setPushMessage(PushInfoSwitchIsOn);
		System.out.println("当前消息推送开关：" + dataUtil.getPushMessage());
	}
	
	private void updateRingSwitch()
	{
		PushNoticeIsRing = !PushNoticeIsRing;
		ctvNoticeRing.setBackgroundResource(PushNoticeIsRing?R.drawable.common_widget_switch_on:R.drawable.common_widget_switch_off);
		dataUtil.setShowNotice(PushNoticeIsRing);
		System.out.println("当前消息推送开关-铃声：" + dataUtil.getShowNotice());
	}
	
	private void updateShockSwitch() {
		PushNoticeIsShock = !PushNoticeIsShock;
		ctvNoticeShock.setBackgroundResource(PushNoticeIsShock?R.drawable.common_widget_switch_on:R.drawable.common_widget_switch_off);
		dataUtil.setShowZhendong(PushNoticeIsShock);
		System.out.println("当前消息推送开关-震动：" + dataUtil.getShowZhendong());
	}
	
	private void sendBroadcast() {
		Intent intent = new Intent("com.calnotra.android.pushmessage_qysw10000000");
		intent.putExtra("vibrate", dataUtil.getShowZhendong());
		intent.putExtra("notice", dataUtil.getShowNotice());
		intent.putExtra("pushMessage", dataUtil.getPushMessage());
		// Sent with DefaultConsts.BROADCAST_PERMISSION, so only receivers holding that permission
		// get the three extras.
		bActivity.sendBroadcast(intent, DefaultConsts.BROADCAST_PERMISSION);
	}
}
