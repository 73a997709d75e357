/*
 * Signs the agreement for the card number held in Const.card_num, sending a JSON envelope instead
 * of form fields. getPostEntity builds the body, and getParameter leaves the map empty. The inner
 * request (reqCode "1004", a random serialNo, reqData with agree "y") is DES-encrypted and signed
 * with the MD5 of the DES key followed by the ciphertext. The reply is checked in reverse order:
 * retCode 0, then a matching signature, then decryption and an inner resultCode of 1000, before
 * the listener gets returnObject.
 */
package com.calnotra.httpsdk.http.face;

import android.content.Context;
import android.util.Log;

import com.calnotra.android.constants.Const;
import com.calnotra.android.utils.DESUtil;
import com.calnotra.httpsdk.constant.ResultCode;
import com.calnotra.httpsdk.http.base.AbstractHttpPostDracom;
import com.calnotra.httpsdk.http.callback.ActionListener;
import com.calnotra.httpsdk.util.MD5;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 功能描述：签署协议
 * 
 */
public class SignAggrementAction extends AbstractHttpPostDracom {
	private static final String TAG = "Health";
	private String aggre;
	public SignAggrementAction(Context context, String aggre,ActionListener listener) {
		super(context, "signAgreement.do", listener);
		this.aggre = aggre;
	}

	/**
	 * Left empty; the request data is built in getPostEntity instead.
	 */
	@Override
	public void getParameter(HashMap<String, String> parameter_map) {
	}
	
	@Override
	protected boolean useNew() {
		return true;
	}

	@Override
	protected StringEntity getPostEntity() {
		try {
			JSONObject reqData = new JSONObject();
			reqData.put("agree", "y");
			reqData.put("cardNum", Const.card_num);
			// A fresh UUID on each call gives every request its own serialNo.
			UUID uuid = UUID.randomUUID();
			JSONObject ZJRSReqData = new JSONObject();
			ZJRSReqData.put("reqCode", "1004");
			ZJRSReqData.put("serialNo", uuid.toString());
			ZJRSReqData.put("userCode", "");
			ZJRSReqData.put("reqData", reqData);
			JSONObject ZJRSRequest = new JSONObject();
			// Only the serialized inner object is encrypted; the outer object carries it as a
			// string beside the signature and partnerId.
			String reqDataString=DESUtil.encrypt(ZJRSReqData.toString());
			ZJRSRequest.put("reqData", reqDataString);
			// The signature is the MD5 of the key string joined to the ciphertext, so key "k" and
			// ciphertext "c" hash the string "kc"; the reply check below uses the same formula.
			ZJRSRequest.put("signature",MD5.MD5Encode(DESUtil.getKey()+reqDataString));
			ZJRSRequest.put("partnerId","YOUR_PARTNER_ID");
			Log.d("PostData", reqDataString);
			Log.d("MD5","MD5:"+ MD5.MD5Encode(DESUtil.getKey()+ DESUtil.encrypt(ZJRSReqData.toString())));
			Log.d("PostEntity", ZJRSRequest.toString());
			return new StringEntity(ZJRSRequest.toString());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Reached only after an encoding or JSON exception, in which case callers receive a null
		// entity.
		return null;
	}

	@Override
	protected void doRequestHeader(HashMap<String, String> header_map) {
	}

	@Override
	public void doResponseXml(String retData) {

		Log.i(TAG, "Health：" + retData);
		println(retData);
		try {
			JSONObject jsb = new JSONObject(retData);
			// The outer reply uses retCode, where 0 means the envelope was accepted; the inner
			// resultCode 1000 is checked only after decryption.
			int result = jsb.getInt("retCode");
			if (result == 0) {
				Log.d(TAG,"result code ok...");
				// Recomputes the signature over the still-encrypted retData so it can be compared
				// before anything is decrypted.
				String signature = MD5.MD5Encode(DESUtil.getKey() + jsb.getString("retData"));

				Log.d(TAG,"my signature:" + signature);
				Log.d(TAG,"received signature:" + jsb.getString("signature"));
				if(signature.equals(jsb.getString("signature"))){
					Log.d(TAG,"signature ok...");
					String retDataJsonString = jsb.getString("retData");
					retDataJsonString = DESUtil.decrypt(retDataJsonString);
					Log.d(TAG,"retData:"+retDataJsonString);
					jsb = new JSONObject(retDataJsonString);
					result = jsb.getInt("resultCode");
					if (result == 1000) {
						String returnObject = jsb.getString("returnObject");
						Log.i(TAG, returnObject);
						super.listener.OK(returnObject);
					} else {
						super.listener.ERROR(result, ResultCode.getResultText(result));
					}
				}else{
					Log.d(TAG,"signature wrong!");
					// On a mismatch, -1 is reported and nothing is decrypted.
					super.listener.ERROR(-1, "signature wrong");
				}
			}else {
				// A nonzero retCode is looked up through the same ResultCode table as the inner
				// codes.
				super.listener.ERROR(result, ResultCode.getResultText(result));
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Uses getMessage, which may be null, where the password-reset actions use toString.
			super.listener.ERROR(-1, e.getMessage());
		}

	}

	@Override
	public void dispose() {

	}
}
