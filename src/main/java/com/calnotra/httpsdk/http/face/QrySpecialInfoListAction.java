/*
 * Fetches a list of banner items from qrySpecialInfoList.do. getParameter sends enterprise id,
 * account, timestamp and a cid. On success doResponseXml parses returnObject as a JSON array into
 * a List<BannerInfo> and passes it to OK; otherwise it reports an error code and text.
 */
package com.calnotra.httpsdk.http.face;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calnotra.android.bean.BannerInfo;
import com.calnotra.android.constants.AppConfig;
import com.calnotra.android.constants.Const;
import com.calnotra.httpsdk.constant.ResultCode;
import com.calnotra.httpsdk.http.base.AbstractHttpPostDracom;
import com.calnotra.httpsdk.http.callback.ActionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 取得特殊信息列表
 * 
 * 面向接口
 *
 */

public class QrySpecialInfoListAction extends AbstractHttpPostDracom {
	
	
	public QrySpecialInfoListAction(Context context, ActionListener actionListener) {
		super(context, "qrySpecialInfoList.do", actionListener);
		
	}
	
	@Override
	public void getParameter(HashMap<String, String> parameter_map) {	
		
		parameter_map.put("enterpriseId", AppConfig.getEnterpriseId());
		parameter_map.put("account", Const.phone_number);
		parameter_map.put("timeStamp", String.valueOf(timeStamp));
		// cid input is account, client tag, timestamp and enterprise id, e.g. "A", 5 and "E" give
		// "A1android_1.0.95E".
		parameter_map.put("cid", cid(new StringBuffer(Const.phone_number).append("1android_1.0.9").append(timeStamp).append(AppConfig.getEnterpriseId()).toString()));
	}
	
	@Override
	public void doResponseXml(String xml) {
		println(xml);
		
		try {
			JSONObject jsonObject = new JSONObject(xml);		
			
			int result = jsonObject.getInt("resultCode");
			if (result == 1000) {
				List<BannerInfo> bannerList = new ArrayList<BannerInfo>();
				Gson gson = new Gson();
				// returnObject is the array itself, with no wrapper key, unlike the book and
				// message actions.
				bannerList = gson.fromJson(jsonObject.getString("returnObject"), new TypeToken<List<BannerInfo>>(){}.getType());
				listener.OK(bannerList);				
			} else {
				listener.ERROR(result, ResultCode.getResultText(result));
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including a returnObject that is not an array, yields code -1 with the
			// exception message.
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
