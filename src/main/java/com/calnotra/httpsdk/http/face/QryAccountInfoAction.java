/*
 * Fetches the current account's profile and delivers it as a UserBean. The request carries only
 * the account, timestamp, enterprise id and cid, and doResponseXml parses returnObject with the
 * inherited gson.
 */
package com.calnotra.httpsdk.http.face;

import android.content.Context;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.calnotra.android.bean.UserBean;
import com.calnotra.android.constants.AppConfig;
import com.calnotra.android.constants.Const;
import com.calnotra.httpsdk.constant.ResultCode;
import com.calnotra.httpsdk.http.base.AbstractHttpPostDracom;
import com.calnotra.httpsdk.http.callback.ActionListener;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 获取用户信息<br>
 * 
 * 调用该方法,返回值为UserBean
 * <p>
 */
public class QryAccountInfoAction extends AbstractHttpPostDracom{
	/*时间戳 数据类型 :Long*/
	private long timeStamp = System.currentTimeMillis();
	/*TAG，用于日志调试*/
	private final static String TAG = "QryAccountInfoAction";
	
	public QryAccountInfoAction(Context context, ActionListener listener) {
		super(context, "qryAccountInfo.do", listener);
	}

	@Override
	public void getParameter(HashMap<String, String> parameter_map) {
		parameter_map.put("account", Const.phone_number);
		// timeStamp here is this class's own field, set once when the action is created;
		// getParameter reads it for both the timeStamp field and the cid input.
		parameter_map.put("timeStamp", String.valueOf(timeStamp));
		parameter_map.put("enterpriseId", AppConfig.getEnterpriseId());
		parameter_map.put("cid", cid(Const.phone_number + "1android_1.0.9" + timeStamp));
		Log.i(TAG, "请求数据：" + parameter_map.toString());
	}

	@Override
	protected void doRequestHeader(HashMap<String, String> header_map) {
		
	}
	
	@Override
	public void doResponseXml(final String xml) {
		println(xml);
		// result starts at -1 so the catch can report it. If the reply isn't JSON or lacks
		// resultCode, ERROR gets -1; if resultCode was 1000 but returnObject fails to parse, ERROR
		// gets 1000 with the fixed message.
		int result = -1;
		Log.i(TAG, "QryAccountInfoAction-->"+xml);
		try {
			final JSONObject jsonObject = new JSONObject(xml);
			result = jsonObject.getInt("resultCode");
			if(result == 1000){
				// The UserBean made here is replaced by gson's result. If gson returns null,
				// user.toString throws and the catch reports it.
				UserBean user = new UserBean();
				user = gson.fromJson(jsonObject.getString("returnObject"), new TypeToken<UserBean>() {}.getType());
				Log.i(TAG, "user:" + user.toString());
				listener.OK(user);
			}else{
				listener.ERROR(result, ResultCode.getResultText(result));
			}
		} catch (final Exception e) {
			e.printStackTrace();
			listener.ERROR(result, "数据返回出错");
		}
	}

	@Override
	public void dispose() {}
}
