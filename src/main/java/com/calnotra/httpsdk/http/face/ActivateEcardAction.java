/*
 * Sends an e-card activation request to activateEcard.do and reports the server's answer to the
 * listener. The constructor stores the card and account values. getParameter turns them into the
 * form map, adding the enterprise id and a cid computed over most of them. The inherited timeStamp
 * is both sent and folded into the cid, so the two carry the same value. doResponseXml parses the
 * JSON reply. acceptAccount and password are optional and sent only when non-empty.
 */
package com.calnotra.httpsdk.http.face;

import android.content.Context;

import com.calnotra.android.constants.AppConfig;
import com.calnotra.android.utils.Util;
import com.calnotra.httpsdk.http.base.AbstractHttpPostDracom;
import com.calnotra.httpsdk.http.callback.ActionListener;
import com.calnotra.httpsdk.util.MD5;

import java.util.HashMap;

import org.json.JSONObject;

public class ActivateEcardAction extends AbstractHttpPostDracom {

	private String fromType;
	private String acceptAccount;
	private String password;

	private String account;
	private String cardNum;
	private String cardPwd;
	private String type;

	public ActivateEcardAction(Context context, String account,
			String cardNum, String cardPwd, String type, String fromType,
			String acceptAccount, String password, ActionListener listener) {
		super(context, "activateEcard.do", listener);
		this.account = account;
		this.cardNum = cardNum;
		this.cardPwd = cardPwd;
		this.type = type;
		this.fromType = fromType;
		this.acceptAccount = acceptAccount;
		this.password = password;
	}

	@Override
	public void getParameter(HashMap<String, String> parameter_map) {
		parameter_map.put("account", account);
		parameter_map.put("timeStamp", String.valueOf(timeStamp));
		parameter_map.put("cardNum", cardNum);
		parameter_map.put("cardPwd", cardPwd);
		parameter_map.put("activateType", type);
		parameter_map.put("fromType", fromType);
		// Neither optional value enters the cid string, so adding or dropping them leaves the cid
		// unchanged.
		if (Util.isNotEmpty(acceptAccount))
			parameter_map.put("acceptAccount", acceptAccount);
		if(Util.isNotEmpty(password))
			parameter_map.put("password", MD5.MD5Encode(password));
		parameter_map.put("enterpriseId", AppConfig.getEnterpriseId());
		// Field order matters for the cid input. With account "u1", timeStamp 100, enterprise "e",
		// cardNum "c", cardPwd "p", type "t" and fromType "f", the input is
		// "u11android_1.0.9100ecptf".
		parameter_map.put("cid", cid(account
				+ "1android_1.0.9" + timeStamp
				+ AppConfig.getEnterpriseId() + cardNum + cardPwd + type
				+ fromType));
	}

	@Override
	public void doResponseXml(String xml) {
		println(xml);
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(xml);
			int resultCode = jsonObject.getInt("resultCode");
			// Both 1000 and 2101 count as success, and the listener gets the returnObject string
			// either way.
			if (resultCode == 1000
					|| resultCode == 2101) {
				listener.OK(jsonObject.getString("returnObject"));
			} else {
				listener.ERROR(resultCode, jsonObject.getString("returnObject"));
			}
		} catch (Exception e) {
			// Any exception here becomes ERROR(-1, message). That includes bad JSON, a missing
			// key, or an exception thrown from the listener call.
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
