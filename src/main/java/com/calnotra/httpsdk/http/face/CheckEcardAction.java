/*
 * Checks an e-card number and password against checkEcard.do, with fromType deciding whether the
 * request is tied to an account. The response handler passes the returnObject string to OK on
 * resultCode 1000 and to ERROR otherwise.
 */
package com.calnotra.httpsdk.http.face;

import android.content.Context;

import com.calnotra.android.constants.AppConfig;
import com.calnotra.httpsdk.http.base.AbstractHttpPostDracom;
import com.calnotra.httpsdk.http.callback.ActionListener;

import java.util.HashMap;

import org.json.JSONObject;

public class CheckEcardAction extends AbstractHttpPostDracom {

	private String account;
	private String cardNum;
	private String cardPwd;
	private String fromType;

	public CheckEcardAction(Context context, String account,
			String cardNum, String cardPwd, String fromType, ActionListener listener) {
		super(context, "checkEcard.do", listener);
		this.account = account;
		this.cardNum = cardNum;
		this.cardPwd = cardPwd;
		this.fromType = fromType;
	}

	@Override
	public void getParameter(HashMap<String, String> parameter_map) {
		parameter_map.put("timeStamp", String.valueOf(timeStamp));

		parameter_map.put("cardNum", cardNum);
		parameter_map.put("cardPwd", cardPwd);
		parameter_map.put("fromType", fromType);
		parameter_map.put("enterpriseId", AppConfig.getEnterpriseId());
		// fromType must be non-null or equals throws. With "1", the account is sent and the cid
		// input starts with it plus "1android_1.0.9". With "0", no account is sent and the input
		// starts with "android_1.0.9". Any other value sends neither account nor cid.
		if (fromType.equals("1")) {
			parameter_map.put("account", account);
			parameter_map.put("cid", cid(account
					+ "1android_1.0.9" + timeStamp
					+ AppConfig.getEnterpriseId() + cardNum + cardPwd + fromType));
		} else if (fromType.equals("0")) {
			parameter_map.put("cid", cid(
					"android_1.0.9" + timeStamp
					+ AppConfig.getEnterpriseId() + cardNum + cardPwd + fromType));
		}
	}

	@Override
	public void doResponseXml(String xml) {
		println(xml);
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(xml);
			int resultCode = jsonObject.getInt("resultCode");
			if (resultCode == 1000) {
				listener.OK(jsonObject.getString("returnObject"));
			} else {
				listener.ERROR(resultCode, jsonObject.getString("returnObject"));
			}
		} catch (Exception e) {
			// Bad JSON, a missing key or a listener exception all become ERROR(-1, message).
			e.printStackTrace();
			listener.ERROR(-1, e.getMessage());
		}
	}

	@Override
	protected void doRequestHeader(HashMap<String, String> header_map) {

	}

	@Override
	public void dispose() {

	}
}
