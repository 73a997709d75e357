/*
 * Fetches the enterprise zone banners and delivers them to the listener as a List of BannerInfo.
 * getParameter sends the account, enterprise id and timestamp, plus a cid built from them.
 * doResponseXml maps returnObject with Gson when resultCode is 1000. Otherwise it reports the code
 * with its ResultCode text, or -1 with the message on any exception.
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

public class QryEnterpriseZoneBannerAction extends AbstractHttpPostDracom {

	@Override
	protected void doRequestHeader(HashMap<String, String> header_map) {

	}

	public QryEnterpriseZoneBannerAction(Context context, ActionListener listener) {
		super(context, "qryEnterpriseZoneBanner.do", listener);
	}

	@Override
	public void getParameter(HashMap<String, String> parameter_map) {
		parameter_map.put("account", Const.phone_number);
		parameter_map.put("enterpriseId", AppConfig.getEnterpriseId());
		parameter_map.put("timeStamp", String.valueOf(timeStamp));
		// The cid input is account, fixed string, timestamp, then enterprise id, which is not the
		// order the map is filled in. It takes no paging fields.
		parameter_map.put("cid", cid(Const.phone_number + "1android_1.0.9" + timeStamp + AppConfig.getEnterpriseId()));
	}

	@Override
	public void doResponseXml(String xml) {
		println(xml);
		try {
			JSONObject jsonObject = new JSONObject(xml);
			int result = jsonObject.getInt("resultCode");
			if (1000 == result) {
				List<BannerInfo> list = new ArrayList<BannerInfo>();
				Gson gson = new Gson();
				// getString returns the text of returnObject even when it is a JSON array, and
				// Gson then maps that text to BannerInfo objects.
				String data = jsonObject.getString("returnObject");
				list = gson.fromJson(data, new TypeToken<List<BannerInfo>>() {
				}.getType());
				listener.OK(list);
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
