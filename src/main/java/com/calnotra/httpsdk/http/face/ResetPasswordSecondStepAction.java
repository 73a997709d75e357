/*
 * Runs the second password-reset step. It posts the account and the verification code the user
 * typed, with the time stamp, the enterprise id and a cid over the account, a fixed client string,
 * the time stamp and the code. On resultCode 1000 the whole raw reply goes to the listener's OK.
 * Other codes are turned into text through ResultCode and reported through ERROR.
 */
package com.calnotra.httpsdk.http.face;

import android.content.Context;
import android.util.Log;

import com.calnotra.android.constants.AppConfig;
import com.calnotra.httpsdk.constant.ResultCode;
import com.calnotra.httpsdk.http.base.AbstractHttpPostDracom;
import com.calnotra.httpsdk.http.callback.ActionListener;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 
 * 功能描述：忘记密码，第二步，用户输入验证码，验证
 * 
 */
public class ResetPasswordSecondStepAction extends AbstractHttpPostDracom {
	private static final String TAG = "ResetPasswordSecondStepAction";
	private String verifyCode;
	private String account;

	public ResetPasswordSecondStepAction(Context context, String account,
			String verifyCode, ActionListener listener) {
		super(context, "resetPasswordSecondStep.do",
				listener);
		this.verifyCode = verifyCode;
		this.account = account;
	}

	@Override
	public void getParameter(HashMap<String, String> parameter_map) {
		parameter_map.put("account", account);
		parameter_map.put("timeStamp",
				String.valueOf(timeStamp));
		parameter_map.put("verifyCode", verifyCode);
		parameter_map.put("enterpriseId", AppConfig.getEnterpriseId());
		// verifyCode is appended after timeStamp: for example, account "a", timeStamp 5 and code
		// "9" give the cid input "a1android_1.0.959".
		parameter_map.put("cid", cid(account
				+ "1android_1.0.9"
				+ timeStamp + verifyCode));
	}

	@Override
	protected void doRequestHeader(HashMap<String, String> header_map) {
	}

	@Override
	public void doResponseXml(String message) {

		println(message);
		Log.i(TAG, message);
		try {
			JSONObject jsb = new JSONObject(message);
			int result = jsb.getInt("resultCode");
			if (result == 1000) {
				// Unlike the first step, the raw reply string is passed on, not the account.
				super.listener.OK(message);
			} else {
				super.listener.ERROR(result, ResultCode.getResultText(result));
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, including a JSONException from a body that is not JSON, is reported
			// as code -1.
			super.listener.ERROR(-1, e.toString());
		}

	}

	@Override
	public void dispose() {

	}

}
