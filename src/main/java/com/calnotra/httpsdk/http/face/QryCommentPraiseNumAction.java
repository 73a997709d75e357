/*
 * Fetches the praise count for one target and passes the parsed NumberInfo to the listener.
 * getParameter sends the account, time stamp, enterprise ID, targetType and targetValue, and puts
 * all of them in the cid input. doResponseXml treats resultCode 1000 as success.
 */
package com.calnotra.httpsdk.http.face;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calnotra.android.bean.NumberInfo;
import com.calnotra.android.constants.AppConfig;
import com.calnotra.android.constants.Const;
import com.calnotra.httpsdk.constant.ResultCode;
import com.calnotra.httpsdk.http.base.AbstractHttpPostDracom;
import com.calnotra.httpsdk.http.callback.ActionListener;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 获取点赞数量
 */
public class QryCommentPraiseNumAction extends AbstractHttpPostDracom {
	private String targetType;// 目标类型
	private String targetValue;// 目标对象的值

	public QryCommentPraiseNumAction(Context context, String targetType,
			String targetValue, ActionListener listener) {
		super(context, "qryCommentPraiseNum.do", listener);
		this.targetType = targetType;
		this.targetValue = targetValue;
	}

	/**
	 * 生成请求参数
	 * 
	 * @param parameter_map
	 */
	@Override
	public void getParameter(HashMap<String, String> parameter_map) {
		parameter_map.put("account", Const.phone_number);
		parameter_map.put("timeStamp", String.valueOf(timeStamp));
		parameter_map.put("enterpriseId", AppConfig.getEnterpriseId());
		parameter_map.put("targetType", targetType);
		parameter_map.put("targetValue", targetValue);
		// The cid input joins the phone number, a fixed literal, the time stamp, the enterprise
		// ID, targetType and targetValue with no separators.
		parameter_map.put(
				"cid",
				cid(Const.phone_number + "1android_1.0.9" + timeStamp
						+ AppConfig.getEnterpriseId() + targetType
						+ targetValue));
	}

	/**
	 * 解析返回数据
	 * 
	 * @param xmlString
	 */
	@Override
	public void doResponseXml(String xmlString) {
		String tag = "qryCommentPraiseNum --> ";
		println(tag + xmlString);
		try {
			JSONObject object = new JSONObject(xmlString);
			int resultCode = object.getInt("resultCode");
			if (resultCode == 1000) {
				Gson gson = new Gson();
				// Here returnObject is a single JSON object, not an array, and it is parsed
				// straight into one NumberInfo.
				NumberInfo numberinfo = gson.fromJson(
						object.getString("returnObject"),
						new TypeToken<NumberInfo>() {
						}.getType());
				listener.OK(numberinfo);
			} else {
				listener.ERROR(resultCode,
						ResultCode.getResultText(resultCode));
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any parse failure reports -1 with the exception message.
			listener.ERROR(-1, e.getMessage());
		}
	}

	@Override
	protected void doRequestHeader(HashMap<String, String> head_map) {

	}

	@Override
	public void dispose() {

	}
}
