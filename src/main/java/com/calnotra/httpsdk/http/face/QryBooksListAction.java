/*
 * Requests the book columns for the configured enterprise and passes the parsed List<ColumnInfos>
 * to the listener. getParameter sends the account, enterprise ID and time stamp, plus a cid built
 * from the same values. doResponseXml treats resultCode 1000 as success.
 */
package com.calnotra.httpsdk.http.face;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calnotra.android.bean.ColumnInfos;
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
 * 联网查询书籍列表
 */
public class QryBooksListAction extends AbstractHttpPostDracom {

	public QryBooksListAction(Context context, ActionListener listener) {
		super(context, "qryBooksList.do", listener);
	}

	/**
	 * 生成请求参数
	 * 
	 * @param parameter_map
	 */
	@Override
	public void getParameter(HashMap<String, String> parameter_map) {
		// Logs the phone number first, and then the whole parameter map once it is filled, cid
		// included.
		Log.d("QryBooksListAction", Const.phone_number);
		parameter_map.put("enterpriseId", AppConfig.getEnterpriseId());
		parameter_map.put("account", Const.phone_number);
		parameter_map.put("timeStamp", String.valueOf(timeStamp));
		// The cid input joins the phone number, a fixed literal, the time stamp and the enterprise
		// ID. getEnterpriseId is called separately here and for the enterpriseId parameter above.
		parameter_map.put(
				"cid",
				cid(Const.phone_number + "1android_1.0.9" + timeStamp
						+ AppConfig.getEnterpriseId()));
		Log.d("QryBooksListAction", parameter_map.toString());
	}

	/**
	 * 解析返回数据
	 * 
	 * @param xmlString
	 */
	@Override
	public void doResponseXml(String xmlString) {
		println(xmlString);
		try {
			JSONObject object = new JSONObject(xmlString);
			int resultCode = object.getInt("resultCode");
			if (resultCode == 1000) {
				List<ColumnInfos> columns = new ArrayList<ColumnInfos>();
				Gson gson = new Gson();
				// Here returnObject is itself the JSON array, not a wrapper with a page object as
				// in the paged queries.
				columns = gson.fromJson(object.getString("returnObject"),
						new TypeToken<List<ColumnInfos>>() {
						}.getType());
				listener.OK(columns);
			} else {
				listener.ERROR(resultCode, ResultCode.getResultText(resultCode));
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Any failure reports -1 with the exception message, even when resultCode was already
			// read.
			listener.ERROR(-1, e.getMessage());
		}
	}

	@Override
	protected void doRequestHeader(HashMap<String, String> head_map) {

	}

	/**
	 * Nothing is held that needs releasing.
	 */
	@Override
	public void dispose() {

	}
}
