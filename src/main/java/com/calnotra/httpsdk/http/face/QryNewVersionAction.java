/*
 * Asks qryNewVersion.do whether a newer app version exists for the given version code.
 * getParameter sends account, timestamp, version code, enterprise id and a cid. doResponseXml
 * turns returnObject into an AppInfo on success and otherwise reports an error code and its text.
 */
package com.calnotra.httpsdk.http.face;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.calnotra.android.bean.AppInfo;
import com.calnotra.android.constants.AppConfig;
import com.calnotra.android.constants.Const;
import com.calnotra.httpsdk.constant.ResultCode;
import com.calnotra.httpsdk.http.base.AbstractHttpPostDracom;
import com.calnotra.httpsdk.http.callback.ActionListener;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 检测是否有新版本
 */

public class QryNewVersionAction extends AbstractHttpPostDracom {
	
	/**
	 * Version code the caller reports; it is sent as a parameter and also feeds cid.
	 */
	private int versionCode;

	public QryNewVersionAction(Context context, int versionCode, ActionListener actionListener) {
		super(context, "qryNewVersion.do", actionListener);
		
		this.versionCode = versionCode;
	}

	@Override
	public void getParameter(HashMap<String, String> parameter_map) {	
		parameter_map.put("account", Const.phone_number);
		parameter_map.put("timeStamp", String.valueOf(timeStamp));
		parameter_map.put("versionCode", String.valueOf(versionCode));
		parameter_map.put("enterpriseId", AppConfig.getEnterpriseId());	
		// cid here uses account, the fixed client tag, timestamp and versionCode, without
		// enterprise id; e.g. "A", 5 and 12 give "A1android_1.0.9512".
		parameter_map.put("cid", cid(new StringBuffer(Const.phone_number).append("1android_1.0.9").append(timeStamp).append(versionCode).toString()));
	}
	
	@Override
	public void doResponseXml(String xml) {
		println(xml);
		
		try {
			JSONObject jsonObject = new JSONObject(xml);		
			
			int result = jsonObject.getInt("resultCode");
			if (result == 1000) {
				
				AppInfo info = new AppInfo();
				// Uses the gson instance inherited from the base class; the AppInfo created on the
				// line above is replaced by the parsed one.
				info = gson.fromJson(jsonObject.getString("returnObject"),  new TypeToken<AppInfo>(){}.getType());
				
				listener.OK(info);
			} else {
				listener.ERROR(result, ResultCode.getResultText(result));
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any parse or mapping failure is reported as code -1 with the exception message.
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
