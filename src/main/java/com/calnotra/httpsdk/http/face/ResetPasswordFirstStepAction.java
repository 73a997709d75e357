/*
 * Runs the first step of a password reset. It posts the account, a time stamp, the enterprise id
 * and a cid built from the account, a fixed client string and the time stamp. The base class calls
 * getParameter to fill the form and passes the reply body to doResponseXml. A resultCode of 1000
 * hands the account to the listener's OK, while any other code or a parse failure goes to ERROR.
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
 * 功能描述：忘记密码，第一步，验证用户是否注册过，并发送验证码
 * 
 * 
 */
public class ResetPasswordFirstStepAction extends AbstractHttpPostDracom {
	private static final String TAG = "ResetPasswordFirstStepAction";
	private String mAccount;

	public ResetPasswordFirstStepAction(Context context, String account,
			ActionListener listener) {
		super(context, "resetPasswordFirstStep.do", listener);
		this.mAccount = account;
	}

	@Override
	public void getParameter(HashMap<String, String> parameter_map) {
		// The cid input below repeats account and the inherited timeStamp, so both values sent
		// here also appear inside it.
		parameter_map.put("account", mAccount);
		parameter_map.put("timeStamp",
				String.valueOf(timeStamp));
		parameter_map.put("enterpriseId", AppConfig.getEnterpriseId());
		parameter_map.put("cid", cid(mAccount
				+ "1android_1.0.9"
				+ timeStamp));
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
				// Passes back the account that was sent, not the reply text.
				super.listener.OK(mAccount);
			} else {
				super.listener.ERROR(result, ResultCode.getResultText(result));
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Malformed JSON or a missing resultCode lands here with code -1 and the exception's
			// toString text.
			super.listener.ERROR(-1, e.toString());
		}
	}

	@Override
	public void dispose() {

	}

}
