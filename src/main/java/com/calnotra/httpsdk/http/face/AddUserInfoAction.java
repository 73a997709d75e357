/*
 * Registers an account through registerAccount.do. It sends the account, MD5.MD5Encode of the
 * password, name, sex, the enterprise id and a fixed isOpenService of "y". Unlike the timestamped
 * actions beside it, it adds no timeStamp or cid. It also answers true to the base class's useReg
 * hook.
 */
package com.calnotra.httpsdk.http.face;

import android.content.Context;
import android.util.Log;

import com.calnotra.android.constants.AppConfig;
import com.calnotra.http.util.MD5;
import com.calnotra.httpsdk.http.base.AbstractHttpPostDracom;
import com.calnotra.httpsdk.http.callback.ActionListener;

import java.util.HashMap;

import org.json.JSONObject;

public class AddUserInfoAction extends AbstractHttpPostDracom {

	private String account;
	private String accountName;
	private String accountSex;
	private String accountPwd;
	private static final String TAG = "AddUserInfoAction";

	public AddUserInfoAction(Context context, String account,
			String accountName, String accountSex, String accountPwd, ActionListener listener) {
		super(context, "registerAccount.do", listener);
		this.account = account;
		this.accountName = accountName;
		this.accountSex = accountSex;
		this.accountPwd = accountPwd;
	}

	@Override
	public void getParameter(HashMap<String, String> parameter_map) {
		parameter_map.put("account", account);
		parameter_map.put("accountPwd", MD5.MD5Encode(accountPwd));
		parameter_map.put("enterpriseId", AppConfig.getEnterpriseId());
		parameter_map.put("accountName", accountName);
		parameter_map.put("accountSex", accountSex);
		parameter_map.put("isOpenService", "y");
		Log.i(TAG, account+" "+accountName+" "+accountSex);
	}
	
	@Override
	protected boolean useReg() {
		return true;
	}

	@Override
	public void doResponseXml(String xml) {
		println(xml);
		// Starts at -1, so a reply that fails to parse before the code is read reports -1.
		int resultCode = -1;
		Log.i(TAG, xml);
		try {
			JSONObject jsonObject = new JSONObject(xml);
			resultCode = jsonObject.getInt("resultCode");
			// returnMsg is read before the code is checked. A reply without it therefore fails
			// even with resultCode 1000, and is reported as ERROR(1000, "注册失败") (registration
			// failed).
			String error = jsonObject.getString("returnMsg");
			if (resultCode == 1000) {
				listener.OK(resultCode);
			} else {
				listener.ERROR(resultCode, error);
			}
		} catch (Exception e) {
			e.printStackTrace();
			listener.ERROR(resultCode, "注册失败");
		}
	}

	@Override
	protected void doRequestHeader(HashMap<String, String> header_map) {

	}

	@Override
	public void dispose() {

	}
}
