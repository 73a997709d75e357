/*
 * Checks through accountIsExist.do whether a given account is already registered. Only the account
 * and enterprise id are sent, with no timestamp or cid. The server's resultCode and returnMsg
 * decide between OK and ERROR.
 */
package com.calnotra.httpsdk.http.face;

import android.content.Context;
import android.util.Log;

import com.calnotra.android.constants.AppConfig;
import com.calnotra.httpsdk.http.base.AbstractHttpPostDracom;
import com.calnotra.httpsdk.http.callback.ActionListener;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 查询用户是否存在
 * 
 * 面向接口
 * 
 */
public class QryUserExistAction extends AbstractHttpPostDracom {

	private final static String TAG = "QryUserExistAction";
	private String account;

	public QryUserExistAction(Context context, String account,
			ActionListener actionListener) {
		super(context, "accountIsExist.do", actionListener);

		this.account = account;
	}

	@Override
	public void getParameter(HashMap<String, String> parameter_map) {
		// Uses the account passed to the constructor, not Const.phone_number, since it is checked
		// before login.
		parameter_map.put("account", account);
		parameter_map.put("enterpriseId", AppConfig.getEnterpriseId());
	}

	@Override
	protected boolean useReg() {
		// Returns true to select the base class's registration-style request handling.
		return true;
	}

	@Override
	public void doResponseXml(String xml) {
		println(xml);

		int result = -1;
		Log.i(TAG, xml);
		try {
			JSONObject jsonObject = new JSONObject(xml);
			result = jsonObject.getInt("resultCode");
			// returnMsg is read before the code is checked, so a reply without it falls into the
			// catch even when resultCode is 1000.
			String returnMsg = jsonObject.getString("returnMsg");
			if (result == 1000) {
				listener.OK(result);
			} else {
				listener.ERROR(result, returnMsg);
			}

		} catch (Exception e) {
			e.printStackTrace();
			// result keeps the parsed code if it was read, otherwise -1, and the message is always
			// "注册失败".
			listener.ERROR(result, "注册失败");
		}
	}

	@Override
	protected void doRequestHeader(HashMap<String, String> header_map) {

	}

	@Override
	public void dispose() {

	}

}
