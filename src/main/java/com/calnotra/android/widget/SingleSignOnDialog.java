/*
 * A dialog telling the user the account was logged in on another device. It fills the inherited
 * CommonDialog title, text and button views with fixed labels and a message built from the
 * loginTime in the given JSON. Both buttons dismiss the dialog, clear notifications and call
 * BaseSimpleActivity.exit; OK then opens LoginActivity, while cancel ends the process.
 */
package com.calnotra.android.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.calnotra.android.activity.BaseSimpleActivity;
import com.calnotra.android.activity.LoginActivity;
import com.calnotra.android.ui.dialog.CommonDialog;
import com.calnotra.android.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class SingleSignOnDialog extends CommonDialog{
	private Context context;
	private String json;
	/**
	 * The JSON is only stored here and parsed in onCreate when the message is built.
	 */
	public SingleSignOnDialog(Context context,String json) {
		super(context);
		this.context = context;
		this.json = json;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.tvText.setText(getContent(this.json));
		((Button)this.vCancel).setText("退出");
		((Button)this.tvOk).setText("重新登录");
		this.vTitle.setVisibility(View.VISIBLE);
		this.vTitle.setText("下线通知");
	}
	/**
	 * 获取通知内容
	 */
	private String getContent(String json){
		System.out.println("帐号异常登录："+json);
		long time ;
		try {
			JSONObject jo = new JSONObject(json);
			// loginTime is read as milliseconds under returnObject; any JSONException, such as a
			// missing key or malformed text, falls back to the current time so the message always
			// shows a time.
			time= jo.getJSONObject("returnObject").getLong("loginTime");
		} catch (JSONException e) {
			e.printStackTrace();
			time = System.currentTimeMillis();
		}
		StringBuffer sb = new StringBuffer();
		sb.append("您的帐号于");
		sb.append(Util.getFormatTime("MM月dd日 HH:mm", time));
		sb.append("在其他终端登录");
		return sb.toString();
	}
	
	@Override
	protected void clickOk(View v) {
		super.clickOk(v);
		this.dismiss();
		//清除通知
		BaseSimpleActivity.clearNotification(context,-1);
		BaseSimpleActivity.exit();
		// Started from the stored context after the app's activities are exited, so the login
		// screen is what remains.
		context.startActivity(new Intent(context,LoginActivity.class));
	}
	@Override
	protected void clickCancel(View v) {
		super.clickCancel(v);
		this.dismiss();
		//清除通知
		BaseSimpleActivity.clearNotification(context,1);
		BaseSimpleActivity.exit();
		// Ends the whole process after the activities are closed, rather than only dismissing the
		// dialog.
		System.exit(0);
	}
}
