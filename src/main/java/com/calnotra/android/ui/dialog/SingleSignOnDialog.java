/*
 * Tells the user that the account was signed in on another terminal, using a CommonDialog whose
 * text, buttons and title are set in onCreate. The message takes loginTime from returnObject in
 * the given JSON and formats it as month, day, hour and minute. Re-login clears notifications with
 * -1, calls BaseSimpleActivity.exit and opens LoginActivity. Exit clears notifications with 1,
 * calls exit and then ends the process.
 */
package com.calnotra.android.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.calnotra.android.activity.BaseSimpleActivity;
import com.calnotra.android.activity.LoginActivity;
import com.calnotra.android.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class SingleSignOnDialog extends CommonDialog {

	private Context context;
	private String json;

	public SingleSignOnDialog(Context context, String json) {
		super(context);
		this.context = context;
		this.json = json;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// vCancel and tvOk are cast to Button below, so the inherited layout must hold Buttons
		// under those fields.
		tvText.setText(getContent(json));
		((Button) vCancel).setText("退出");
		((Button) tvOk).setText("重新登录");

		vTitle.setVisibility(View.VISIBLE);
		vTitle.setText("下线通知");
	}

	private String getContent(String json) {
		System.out.println("帐号异常登录：" + json);
		long time;
		try {
			JSONObject jsonObject = new JSONObject(json);
			jsonObject = jsonObject.getJSONObject("returnObject");
			time = jsonObject.getLong("loginTime");

		} catch (JSONException e) {
			e.printStackTrace();
			time = System.currentTimeMillis();
		}

		StringBuffer sb = new StringBuffer();
		sb.append("您的帐号于");
		// loginTime is passed as epoch milliseconds, the same unit as the fallback from
		// currentTimeMillis.
		sb.append(Util.getFormatTime("MM月dd日 HH:mm", time));
		sb.append("在其他终端登录");
		return sb.toString();
	}

	@Override
	protected void clickOk(View v) {
		super.clickOk(v);
		dismiss();
		BaseSimpleActivity.clearNotification(context, -1);
		BaseSimpleActivity.exit();
		context.startActivity(new Intent(context, LoginActivity.class));
	}

	@Override
	protected void clickCancel(View v) {
		super.clickCancel(v);
		dismiss();
		BaseSimpleActivity.clearNotification(context, 1);
		BaseSimpleActivity.exit();
		// System.exit ends the process, so nothing after this line runs.
		System.exit(0);
	}
}
