/*
 * Posts delMsgBySendId.do with a send id for the account in Const.phone_number. On resultCode 1000
 * it hands the listener the raw response text rather than a parsed value. Other codes get ERROR
 * with ResultCode text.
 */
package com.calnotra.httpsdk.http.face;

import android.content.Context;

import com.calnotra.android.constants.AppConfig;
import com.calnotra.android.constants.Const;
import com.calnotra.httpsdk.constant.ResultCode;
import com.calnotra.httpsdk.http.base.AbstractHttpPostDracom;
import com.calnotra.httpsdk.http.callback.ActionListener;

import java.util.HashMap;

import org.json.JSONObject;

public class DelMsgBySendIdAction extends AbstractHttpPostDracom {

	private String msgSendId;

	public DelMsgBySendIdAction(Context context, String msgSendId,
			ActionListener listener) {
		super(context, "delMsgBySendId.do", listener);
		this.msgSendId = msgSendId;
	}

	@Override
	public void getParameter(HashMap<String, String> parameter_map) {
		parameter_map.put("account", Const.phone_number);
		parameter_map.put("timeStamp", String.valueOf(timeStamp));
		parameter_map.put("msgSendId", msgSendId);
		parameter_map.put("enterpriseId", AppConfig.getEnterpriseId());
		// This cid input has no enterprise id, only account, the literal, timestamp and msgSendId.
		// The enterprise id is still sent as its own parameter.
		parameter_map.put("cid", cid(Const.phone_number
				+ "1android_1.0.9" + timeStamp + msgSendId));
	}

	@Override
	public void doResponseXml(String xml) {
		println(xml);
		try {
			JSONObject jsonObject = new JSONObject(xml);
			int resultCode = jsonObject.getInt("resultCode");
			if (resultCode == 1000) {
				listener.OK(xml);
			} else {
				listener.ERROR(resultCode, ResultCode.getResultText(resultCode));
			}
		} catch (Exception e) {
			// Parse errors and listener exceptions both become ERROR(-1, message).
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
