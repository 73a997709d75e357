/*
 * Uploads the image file at a given path through the file-posting base class, sending account
 * details from Const as form fields. getFile supplies the file and getParameter the fields. The
 * cid here comes from Base64.base64Encode over the account, a fixed client string and the time
 * stamp, keyed with Const.login_key. That key is set by UserLoginAction after a successful login.
 * On resultCode 1000 the listener receives returnObject.
 */
package com.calnotra.httpsdk.http.face;

import android.content.Context;
import android.util.Log;

import com.calnotra.android.constants.AppConfig;
import com.calnotra.android.constants.Const;
import com.calnotra.httpsdk.constant.ResultCode;
import com.calnotra.httpsdk.http.base.AbstractHttpURLPostForFile;
import com.calnotra.httpsdk.http.callback.ActionListener;
import com.calnotra.httpsdk.util.Base64;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 
 * 功能描述：上传图片
 * 
 */
public class UploadUserImageAction1 extends AbstractHttpURLPostForFile {
	/**
	 * 图片路径
	 */
	String path;

	/**
	 * Captured once at construction, so the timeStamp field and the cid input share one value
	 * however late getParameter runs.
	 */
	private long timeStamp = System.currentTimeMillis();

	public UploadUserImageAction1(Context context, String path,
			ActionListener listener) {
		super(context, "uploadUserImage.do", listener);
		super.context = context;
		this.path = path;
	}

	@Override
	public void getParameter(HashMap<String, String> parameter_map) {
		// The account comes from Const.phone_number, not from a constructor argument.
		parameter_map.put("account", Const.phone_number);
		parameter_map.put("timeStamp", String.valueOf(timeStamp));
		parameter_map.put("accountType", "1");
		parameter_map.put("clientType", "android_1.0.9");
		parameter_map.put("enterpriseId", AppConfig.getEnterpriseId());
		parameter_map.put("cid", Base64.base64Encode(Const.phone_number
				+ "1android_1.0.9" + timeStamp,
				Const.login_key, "UTF-8"));
	}

	@Override
	protected File getFile() {
		// A new File is made on each call; this method does not check whether the path exists.
		return new File(path);
	}

	@Override
	public void doResponseXml(String message) {
		println(message);
		Log.i("Photo", message);
		try {
			JSONObject jsb = new JSONObject(message);
			int result = jsb.getInt("resultCode");
			if (result == 1000) {
				// A missing returnObject key throws, and the catch below reports it as -1.
				super.listener.OK(jsb.getString("returnObject"));
			} else {
				super.listener.ERROR(result, ResultCode.getResultText(result));
			}

		} catch (Exception e) {
			e.printStackTrace();
			super.listener.ERROR(-1, e.getMessage());
		}
	}

	@Override
	protected void doRequestHeader(HashMap<String, String> header_map) {

	}

	@Override
	public void dispose() {

	}
}
