/*
 * Runs the final password-reset step. It posts the account, the verification code and the MD5 of
 * the new password, plus the time stamp, the enterprise id and a cid. The cid covers the account,
 * a fixed client string, the time stamp, the password hash and the code. Replies are handled as in
 * the earlier steps: resultCode 1000 sends the raw reply to OK, and anything else goes to ERROR.
 */
package com.calnotra.httpsdk.http.face;

import android.content.Context;
import android.util.Log;

import com.calnotra.android.constants.AppConfig;
import com.calnotra.httpsdk.constant.ResultCode;
import com.calnotra.httpsdk.http.base.AbstractHttpPostDracom;
import com.calnotra.httpsdk.http.callback.ActionListener;
import com.calnotra.httpsdk.util.MD5;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 
 * 功能描述：忘记密码,第三步：用户输入新密码，提交，修改密码
 * 
 */
public class ResetPasswordThirdStepAction extends AbstractHttpPostDracom {
	private String verifyCode;
	private String password;
	private String account;

	public ResetPasswordThirdStepAction(Context context, String account,
			String verifyCode, String password, ActionListener listener) {
		super(context, "resetPasswordThirdStep.do", listener);
		this.verifyCode = verifyCode;
		this.password = password;
		this.account = account;
	}

	@Override
	public void getParameter(HashMap<String, String> parameter_map) {
		
		Log.i("CODE", "验证码：" + account);
		parameter_map.put("account", account);
		parameter_map.put("timeStamp",
				String.valueOf(timeStamp));
		// Only the MD5.MD5Encode output goes into the map, and the same hash is computed again for
		// the cid input below.
		parameter_map.put("newPassword", MD5.MD5Encode(password));
		parameter_map.put("verifyCode", verifyCode);
		parameter_map.put("enterpriseId", AppConfig.getEnterpriseId());
		// The cid input order is account, fixed string, timeStamp, password hash, then verifyCode;
		// the hash sits between timeStamp and the code, which the second step's cid does not have.
		parameter_map.put("cid", cid(account
				+ "1android_1.0.9"
				+ timeStamp + MD5.MD5Encode(password) + verifyCode));

	}

	@Override
	protected void doRequestHeader(HashMap<String, String> header_map) {
	}

	@Override
	public void doResponseXml(String message) {

		println(message);
		Log.i("CODE", "验证码3" + message);
		try {
			JSONObject jsb = new JSONObject(message);
			int result = jsb.getInt("resultCode");
			if (result == 1000) {
				// The raw reply string is passed to OK, as in the second step.
				super.listener.OK(message);
			} else {
				super.listener.ERROR(result, ResultCode.getResultText(result));
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Parse failures report -1 with the exception text.
			super.listener.ERROR(-1, e.toString());
		}
	}

	@Override
	public void dispose() {

	}

}
