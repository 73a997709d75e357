/*
 * Asks qryUnReadTotal.do for the number of unread messages, optionally for one message source.
 * getParameter sends account, timestamp, enterprise id, writeSource when it is non-empty, and a
 * cid. On success doResponseXml passes returnObject, read as an int, to OK.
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
 * 查询未读条数
 * 面向接口
 * 
 */

public class QryUnReadTotalAction extends AbstractHttpPostDracom {
	
	/**
	 * Optional source filter; it also appears in the success log line to tell counts apart.
	 */
	private String  writeSource;
	
	public QryUnReadTotalAction(Context context, String  writeSource, ActionListener actionListener) {
		super(context, "qryUnReadTotal.do", actionListener);
		this.writeSource = writeSource;
	}
	
	@Override
	public void getParameter(HashMap<String, String> parameter_map) {	
		
		parameter_map.put("account", Const.phone_number);
		parameter_map.put("timeStamp", String.valueOf(timeStamp));
		
		parameter_map.put("enterpriseId", AppConfig.getEnterpriseId());

		// An empty or null writeSource omits the key, so the request is not filtered by source.
		if(Util.isNotEmpty(writeSource)){
			parameter_map.put("writeSource", writeSource);
		}		

		// cid leaves out writeSource, so filtered and unfiltered requests hash the same inputs
		// apart from the timestamp.
		parameter_map.put("cid", cid(new StringBuffer(Const.phone_number).append("1android_1.0.9").append(timeStamp).append(AppConfig.getEnterpriseId()).toString()));
	}
	
	@Override
	public void doResponseXml(String xml) { 
		println(xml);
		try {
			JSONObject jsonObject = new JSONObject(xml);		
			
			int result = jsonObject.getInt("resultCode");
			if (result == 1000) {
				System.out.println(	"----消息类型："+writeSource+", 未读总条数:"+jsonObject.getInt("returnObject") +",result:"+ jsonObject.toString());
				// returnObject must be a number; a non-numeric value throws and is reported as
				// ERROR(-1, message).
				listener.OK(jsonObject.getInt("returnObject"));
			} else {
				listener.ERROR(result, ResultCode.getResultText(result));
			}
		} catch (Exception e) {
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
