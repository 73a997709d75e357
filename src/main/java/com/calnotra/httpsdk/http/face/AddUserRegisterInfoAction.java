/*
 * Sends user profile details to intoVipUserInfo.do as an encrypted, signed JSON body instead of
 * form parameters. getPostEntity wraps phone, name and sex in a request with code "1005" and a
 * random serial number. It then DES-encrypts that request with DESUtil and signs the ciphertext.
 * doResponseXml reverses the steps: it checks retCode, verifies the reply signature by the same
 * rule, decrypts retData and reads the inner resultCode. The class answers true to the base
 * class's useNew hook.
 */
package com.calnotra.httpsdk.http.face;

import android.content.Context;
import android.util.Log;

import com.calnotra.android.constants.Const;
import com.calnotra.android.dao.UserDao;
import com.calnotra.android.utils.DESUtil;
import com.calnotra.httpsdk.http.base.AbstractHttpPostDracom;
import com.calnotra.httpsdk.http.callback.ActionListener;
import com.calnotra.httpsdk.util.MD5;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class AddUserRegisterInfoAction extends AbstractHttpPostDracom {

	private String account;
	private String userName;
	private String userSex;
	private static final String TAG = "AddUserRegisterInfoAction";

	public AddUserRegisterInfoAction(Context context, String account,
			String userName, String userSex,
			ActionListener listener) {
		super(context, "intoVipUserInfo.do", listener);
		this.account = account;
		this.userName = userName;
		this.userSex = userSex;
	}
	
	@Override
	protected boolean useNew() {
		return true;
	}
	
	@Override
	public StringEntity getPostEntity() {
		try {
			
			//基本参数
			JSONObject reqData = new JSONObject();
			UserDao.getInstance(context).getUser(Const.phone_number);
			reqData.put("phone", account);
			reqData.put("userName", userName);
			reqData.put("userSex", userSex);
			
			// A fresh UUID per call gives each request its own serialNo.
			UUID uuid = UUID.randomUUID();
			JSONObject ZJRSReqData = new JSONObject();
			ZJRSReqData.put("reqCode", "1005");
			ZJRSReqData.put("serialNo", uuid.toString());
			ZJRSReqData.put("reqData", reqData);
			
			// 加密后的请求数据和签名
			JSONObject ZJRSRequest = new JSONObject();
			String reqDataString = DESUtil.encrypt(ZJRSReqData.toString());
			ZJRSRequest.put("reqData", reqDataString);
			// The signature is MD5 over the DES key followed by the encrypted string, not the
			// plain JSON. The reply is checked with the same key-plus-data rule.
			ZJRSRequest.put("signature", MD5.MD5Encode(DESUtil.getKey()+reqDataString));
			ZJRSRequest.put("partnerId", "YOUR_PARTNER_ID");
			
			Log.d(TAG, ZJRSReqData.toString());
			Log.d(TAG, "MD5:" + MD5.MD5Encode(DESUtil.getKey()+DESUtil.encrypt(ZJRSReqData.toString())));
			Log.d(TAG, ZJRSRequest.toString());
			return new StringEntity(ZJRSRequest.toString());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * This action puts nothing in the form map, since its data travels in the entity from
	 * getPostEntity.
	 */
	@Override
	public void getParameter(HashMap<String, String> parameter_map) {
		
	}

	@Override
	public void doResponseXml(String xml) {
		Log.i(TAG, xml);
		println(xml);
		// Stays -1 until retCode is read. Parse failures therefore report -1, and later failures
		// report the retCode already read.
		int retCode = -1;
		try {
			JSONObject jsonObject = new JSONObject(xml);
			retCode = jsonObject.getInt("retCode");
			// Only retCode 0 leads on to signature checking. With a matching signature, inner
			// resultCode 1000 gives OK("注册成功") (registration succeeded), and any other code gives
			// ERROR with that code.
			if(retCode == 0) {
				Log.d(TAG, "result code ok...");
				String signature = MD5.MD5Encode(DESUtil.getKey()+jsonObject.getString("retData"));
				if(signature.equals(jsonObject.getString("signature"))) {
					Log.d(TAG, "signature ok...");
					String retData = DESUtil.decrypt(jsonObject.getString("retData"));
					JSONObject secObject = new JSONObject(retData);
					Log.d(TAG, secObject.toString());
					int resultCode = secObject.getInt("resultCode");
					
					if(resultCode == 1000) {
						listener.OK("注册成功");
					} else {
						listener.ERROR(resultCode, "注册失败");
					}
					
				} else {
					Log.d(TAG, "signature wrong!");
					// A mismatched signature is reported with retCode, which is always 0 on this
					// branch.
					listener.ERROR(retCode, "注册失败");
				}
			} else {
				listener.ERROR(retCode, "注册失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
			listener.ERROR(retCode, "注册失败");
		}
	}

	@Override
	protected void doRequestHeader(HashMap<String, String> header_map) {

	}

	@Override
	public void dispose() {

	}
}
