/*
 * Changes the account password and reports the reply to the listener. Both the old and the new
 * password are sent as MD5Encode results rather than as they were typed.
 */
package com.calnotra.httpsdk.http.face;

import android.content.Context;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.calnotra.android.constants.AppConfig;
import com.calnotra.android.constants.Const;
import com.calnotra.httpsdk.http.base.AbstractHttpPostDracom;
import com.calnotra.httpsdk.http.callback.ActionListener;
import com.calnotra.httpsdk.util.MD5;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 修改密码
 */
public class ModPasswordAction extends AbstractHttpPostDracom{
	private String oldPassword;
	private String newPassword;

	public ModPasswordAction(Context context, String oldPassword, String newPassword,
			ActionListener listener) {
		super(context, "modPassword.do", listener);
		this.oldPassword = oldPassword;
		this.newPassword = newPassword;
	}

	@Override
	public void getParameter(HashMap<String, String> parameter_map) {
		parameter_map.put("account", Const.phone_number);
		parameter_map.put("timeStamp", String.valueOf(timeStamp));
		parameter_map.put("oldPassword", MD5.MD5Encode(oldPassword));
		parameter_map.put("newPassword", MD5.MD5Encode(newPassword));
		parameter_map.put("enterpriseId", AppConfig.getEnterpriseId());
		// Each password is encoded again to build cid, so the cid input carries the same encoded
		// strings as the oldPassword and newPassword fields.
		parameter_map.put("cid", cid(Const.phone_number + "1android_1.0.9" +
				timeStamp + MD5.MD5Encode(oldPassword) + MD5.MD5Encode(newPassword)));
	}

	@Override
	protected void doRequestHeader(HashMap<String, String> header_map) {
		
	}

	@Override
	public void doResponseXml(String xml) {
		Log.i("Main", "修改密码："+xml);
		println(xml);
		try {
			JSONObject jsonObject = new JSONObject(xml);
			int result = jsonObject.getInt("resultCode");
			if(result == 1000){
				listener.OK(xml);
			}else{
				// On failure the message comes from returnObject rather than from ResultCode. It
				// is read with optString, so a missing key does not throw at this step.
				String ip = (String)gson.fromJson(jsonObject.optString("returnObject"), new TypeToken<String>() {}.getType());
				listener.ERROR(result, ip);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A reply that isn't JSON or lacks resultCode ends here as ERROR(-1, message).
			listener.ERROR(-1, e.getMessage());
		}
	}

	@Override
	public void dispose() {}
}
