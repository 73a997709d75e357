/*
 * Asks whether new comments exist since a given query time and delivers a single NewCommentInfo to
 * the listener. The constructor keeps lastQryTime, which getParameter sends with the account,
 * timestamp and enterprise id and appends last to the cid input. doResponseXml maps returnObject
 * with Gson on resultCode 1000. Other codes go to ERROR with their ResultCode text, and exceptions
 * go to ERROR(-1, message).
 */
package com.calnotra.httpsdk.http.face;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calnotra.android.bean.NewCommentInfo;
import com.calnotra.android.constants.AppConfig;
import com.calnotra.android.constants.Const;
import com.calnotra.httpsdk.constant.ResultCode;
import com.calnotra.httpsdk.http.base.AbstractHttpPostDracom;
import com.calnotra.httpsdk.http.callback.ActionListener;

import java.util.HashMap;

import org.json.JSONObject;

public class QryHaveNewCommentAction extends AbstractHttpPostDracom {

	/**
	 * Passed on unchanged as a decimal string, so its unit is whatever the caller supplies.
	 */
	private long lastQryTime ;

	@Override
	protected void doRequestHeader(HashMap<String, String> header_map) {

	}

	public QryHaveNewCommentAction(Context context, long lastQryTime, ActionListener listener) {
		super(context, "qryHaveNewComment.do", listener);
		this.lastQryTime = lastQryTime;
	}

	@Override
	public void getParameter(HashMap<String, String> parameter_map) {
		parameter_map.put("account", Const.phone_number);
		parameter_map.put("timeStamp", String.valueOf(timeStamp));
		parameter_map.put("enterpriseId", AppConfig.getEnterpriseId());
		parameter_map.put("lastQryTime", String.valueOf(lastQryTime));
		// The cid input is account, fixed string, timestamp, enterprise id, then lastQryTime,
		// which matches the order of the map here.
		parameter_map.put("cid", cid(Const.phone_number + "1android_1.0.9" + timeStamp + AppConfig.getEnterpriseId() + lastQryTime));
	}

	@Override
	public void doResponseXml(String xml) {
		println("qryHaveNewComment --> " + xml);
		try {
			JSONObject jsonObject = new JSONObject(xml);
			int result = jsonObject.getInt("resultCode");
			if (result == 1000) {
				NewCommentInfo n;
				String data = jsonObject.getString("returnObject");
				// returnObject is a single JSON object here, mapped to one NewCommentInfo rather
				// than a list.
				n = new Gson().fromJson(data, new TypeToken<NewCommentInfo>() {
				}.getType());
				listener.OK(n);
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
