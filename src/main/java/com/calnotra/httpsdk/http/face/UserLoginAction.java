/*
 * Logs a user in by posting the account, the MD5 of the password, the time stamp, the enterprise
 * id and a cid. The cid covers the account, a fixed client string, the time stamp and the password
 * hash. On resultCode 1000, Gson parses returnObject into LoginInfo, and the account and key are
 * stored into Const, ActionHelp and TrainActionHelp. The image upload action reads
 * Const.phone_number and Const.login_key from there. The listener then receives the LoginInfo
 * object.
 */
package com.calnotra.httpsdk.http.face;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calnotra.android.bean.LoginInfo;
import com.calnotra.android.constants.AppConfig;
import com.calnotra.android.constants.Const;
import com.calnotra.http.ActionHelp;
import com.calnotra.http.TrainActionHelp;
import com.calnotra.httpsdk.constant.ResultCode;
import com.calnotra.httpsdk.http.base.AbstractHttpPostDracom;
import com.calnotra.httpsdk.http.callback.ActionListener;
import com.calnotra.httpsdk.util.MD5;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 
 * @ClassName: UserLoginAction
 * @Description: 功能描述：登录
 * 
 */
@SuppressWarnings("unused")
public class UserLoginAction extends AbstractHttpPostDracom {
	private static final String TAG = "UserLoginAction";
	private String password;
	private String account;

	/**
	 * 登入
	 * 
	 * @param context 上下文
	 * @param account 用户名
	 * @param password 密码，提交前做md5
	 * @param listener 异步加载
	 */
	public UserLoginAction(Context context, String account, String password,
			ActionListener listener) {
		super(context, "userLogin.do", listener);
		this.password = password;
		this.account = account;
	}

	@Override
	public void getParameter(HashMap<String, String> parameter_map) {
		parameter_map.put("account", account);
		// The password is hashed here and again for the cid; the same input yields the same hash
		// in both places.
		parameter_map.put("password", MD5.MD5Encode(password));
		parameter_map.put("timeStamp", String.valueOf(timeStamp));
		parameter_map.put("enterpriseId", AppConfig.getEnterpriseId());
		parameter_map.put("cid", cid(account
				+ "1android_1.0.9"
				+ timeStamp + MD5.MD5Encode(password)));
	}

	@Override
	protected void doRequestHeader(HashMap<String, String> header_map) {
	}

	@Override
	public void doResponseXml(String message) {
		println(message);
		// Declared before the try so the catch can report a code already read: a Gson failure
		// after a 1000 is reported as 1000, not -1.
		int result = -1;
		Log.i(TAG, "UserLoginAction-->" + message);
		try {
			JSONObject jsb = new JSONObject(message);
			result = jsb.getInt("resultCode");
			if (result == 1000) {
				String xml = jsb.getString("returnObject");
				Gson gson = new Gson();
				// A TypeToken over the non-generic LoginInfo gives the same type as
				// LoginInfo.class.
				LoginInfo mLoginInfo = gson.fromJson(xml,
						new TypeToken<LoginInfo>() {
						}.getType());
				// If Gson returns null, the stored credentials stay unchanged, but OK is still
				// called with null.
				if (mLoginInfo != null) {
					// Const and both helper classes receive the same account and key, so they stay
					// in step with each other.
					Const.phone_number = account;
					Const.login_key = mLoginInfo.getKey();
					//登录成功，设置登录信息
					ActionHelp.setLoginKey(mLoginInfo.getKey());
					ActionHelp.setAccount(account);
					TrainActionHelp.setLoginKey(mLoginInfo.getKey());
					TrainActionHelp.setAccount(account);
				}
				super.listener.OK(mLoginInfo);
			} else {
				super.listener.ERROR(result, ResultCode.getResultText(result));
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Every exception reports the fixed login-error text instead of the exception message.
			super.listener.ERROR(result, "登录出错");
		}
	}

	@Override
	public void dispose() {

	}
}
