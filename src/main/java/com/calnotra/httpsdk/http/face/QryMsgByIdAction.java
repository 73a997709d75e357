/*
 * Fetches one message by its id and delivers it to the listener as a MessageInfo. The constructor
 * keeps the id, which getParameter sends with the account, timestamp and enterprise id and mixes
 * into the cid input. doResponseXml maps returnObject with Gson on resultCode 1000. Other codes go
 * to ERROR with their ResultCode text, and exceptions go to ERROR(-1, message).
 */
package com.calnotra.httpsdk.http.face;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calnotra.android.bean.MessageInfo;
import com.calnotra.android.constants.AppConfig;
import com.calnotra.android.constants.Const;
import com.calnotra.httpsdk.constant.ResultCode;
import com.calnotra.httpsdk.http.base.AbstractHttpPostDracom;
import com.calnotra.httpsdk.http.callback.ActionListener;

import java.util.HashMap;

import org.json.JSONObject;

public class QryMsgByIdAction extends AbstractHttpPostDracom {

	private String msgId;

	@Override
	protected void doRequestHeader(HashMap<String, String> header_map) {

	}

	public QryMsgByIdAction(Context context, String msgId, ActionListener listener) {
		super(context, "qryMsgById.do", listener);
		this.msgId = msgId;
	}

	@Override
	public void getParameter(HashMap<String, String> parameter_map) {
		parameter_map.put("account", Const.phone_number);
		parameter_map.put("timeStamp", String.valueOf(timeStamp));
		parameter_map.put("msgId", msgId);
		parameter_map.put("enterpriseId", AppConfig.getEnterpriseId());
		// msgId sits between the timestamp and the enterprise id in the cid input. String
		// concatenation would put the text null there if msgId were null.
		parameter_map.put("cid", cid(Const.phone_number + "1android_1.0.9" + timeStamp + msgId + AppConfig.getEnterpriseId()));
	}

	@Override
	public void doResponseXml(String xml) {
		println(xml);
		System.out.println("阅读消息 -- msgViewId:"+msgId+",result:"+xml);
		try {
			JSONObject jsonObject = new JSONObject(xml);
			int result = jsonObject.getInt("resultCode");
			if (result == 1000) {

				MessageInfo message;
				String data = jsonObject.getString("returnObject");
				// returnObject is mapped as one object to a MessageInfo, not as a list.
				message = new Gson().fromJson(data, new TypeToken<MessageInfo>() {
				}.getType());
				listener.OK(message);
			} else {
				listener.ERROR(result, ResultCode.getResultText(result));
			}
		} catch (Exception e) {
			e.printStackTrace();
			listener.ERROR(-1, e.getMessage());
		}
	}

	@Override
	public void dispose() {

	}
}
