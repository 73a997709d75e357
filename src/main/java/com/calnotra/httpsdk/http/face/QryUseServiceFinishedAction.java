/*
 * Gets the service-expiry reminder text from qryUseServiceFinished.do. getParameter sends account,
 * timestamp, enterprise id and a cid. On success doResponseXml passes returnObject as a string to
 * OK, or "" when that string is empty.
 */
package com.calnotra.httpsdk.http.face;

import android.content.Context;

import com.calnotra.android.constants.AppConfig;
import com.calnotra.android.constants.Const;
import com.calnotra.android.utils.Util;
import com.calnotra.httpsdk.constant.ResultCode;
import com.calnotra.httpsdk.http.base.AbstractHttpPostDracom;
import com.calnotra.httpsdk.http.callback.ActionListener;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 查询服务到期提醒内容
 *
 */

public class QryUseServiceFinishedAction extends AbstractHttpPostDracom {

	public QryUseServiceFinishedAction(Context context, ActionListener actionListener) {
		super(context, "qryUseServiceFinished.do", actionListener);
	}
	
	@Override
	public void getParameter(HashMap<String, String> parameter_map) {	
		parameter_map.put("account", Const.phone_number);
		parameter_map.put("timeStamp", String.valueOf(timeStamp));
		parameter_map.put("enterpriseId", AppConfig.getEnterpriseId());
		// cid input is account, client tag, timestamp and enterprise id, in that order.
		parameter_map.put("cid", cid(new StringBuffer(Const.phone_number).append("1android_1.0.9").append(timeStamp).append(AppConfig.getEnterpriseId()).toString()));
	}
	
	@Override
	public void doResponseXml(String xml) {
		println("到期提醒内容：" + xml);
		try {
			JSONObject jsonObject = new JSONObject(xml);
			int result = jsonObject.getInt("resultCode");
			
			if (result == 1000) {
				String tip = jsonObject.getString("returnObject");
				// Util.isNotEmpty decides whether the text is passed through or replaced with "".
				listener.OK(Util.isNotEmpty(tip) ? tip : "");
			} else {
				listener.ERROR(result, ResultCode.getResultText(result));
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			// Failures report code -1 with the exception message.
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
