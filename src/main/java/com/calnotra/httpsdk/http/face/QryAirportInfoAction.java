/*
 * Queries VIP airport service records through an encrypted, signed exchange and delivers an
 * AirportInfo holding the counts and one AirportBean per record. Instead of form fields,
 * getPostEntity builds a JSON body. The request data is wrapped with a request code and a random
 * serial number, encrypted with DESUtil, signed, and sent with a partner id. doResponseXml
 * reverses this: it checks retCode, recomputes the signature over the received retData, and only
 * when the signatures match does it decrypt and parse the records.
 */
package com.calnotra.httpsdk.http.face;

import android.content.Context;
import android.util.Log;

import com.calnotra.android.bean.AirportBean;
import com.calnotra.android.constants.Const;
import com.calnotra.android.utils.DESUtil;
import com.calnotra.httpsdk.constant.ResultCode;
import com.calnotra.httpsdk.http.base.AbstractHttpPostDracom;
import com.calnotra.httpsdk.http.callback.ActionListener;
import com.calnotra.httpsdk.util.MD5;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 贵宾专享服务
 */
public class QryAirportInfoAction extends AbstractHttpPostDracom{
	private long timeStamp = System.currentTimeMillis();
	private final static String TAG = "QryAirportInfoAction";
	
	public QryAirportInfoAction(Context context, ActionListener listener) {
		super(context, "qryAirportInfo.do", listener);
	}

	@Override
	protected boolean useNew() {
		return true;
	}

	@Override
	public StringEntity getPostEntity() {
		try {
			JSONObject reqData = new JSONObject();
			// Inner payload: type is always "1", with the VIP code and the card number taken from
			// Const.
			reqData.put("type","1");
			reqData.put("vipCode", Const.vip_code);
			reqData.put("cardNum", Const.card_num);
			// A new random UUID on each call gives every request its own serialNo.
			UUID uuid = UUID.randomUUID();
			JSONObject ZJRSReqData = new JSONObject();
			ZJRSReqData.put("reqCode","1001");
			ZJRSReqData.put("serialNo", uuid.toString());
			ZJRSReqData.put("userCode","");
			ZJRSReqData.put("reqData", reqData);
			JSONObject ZJRSRequest = new JSONObject();
			// 请求数据经DES加密，签名为密钥与密文的MD5
			String reqDataString = DESUtil.encrypt(ZJRSReqData.toString());
			// Only the ciphertext goes into the outer reqData. The response check below applies
			// the same key-plus-ciphertext signature scheme to retData.
			ZJRSRequest.put("reqData", reqDataString);
			ZJRSRequest.put("signature", MD5.MD5Encode(DESUtil.getKey()+reqDataString));
			ZJRSRequest.put("partnerId", "YOUR_PARTNER_ID");
			Log.d("PostData",ZJRSReqData.toString());
			Log.d("MD5","MD5:"+MD5.MD5Encode(DESUtil.getKey()+DESUtil.encrypt(ZJRSReqData.toString())));
			Log.d("PostEntity", ZJRSRequest.toString());
			return new StringEntity(ZJRSRequest.toString());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// If a JSON or encoding exception occurs, no body is built and null is returned.
		return null;
	}

	@Override
	public void getParameter(HashMap<String, String> parameter_map) {
	}

	@Override
	protected void doRequestHeader(HashMap<String, String> header_map) {
		
	}
	
	@Override
	public void doResponseXml(final String xml) {
		println(xml);
		Log.i("Airport", xml);
		try {
			final JSONObject jsonObject = new JSONObject(xml);
			int result = jsonObject.getInt("retCode");
			// Here success is retCode 0, not the resultCode 1000 that the other actions check.
			if(result == 0){
				Log.d(TAG,"result code ok...");
				String signature = MD5.MD5Encode(DESUtil.getKey()+jsonObject.getString("retData"));
				Log.d(TAG,"my signature:"+signature);
				Log.d(TAG,"received signature:"+jsonObject.getString("signature"));
				// The signature is checked on the still-encrypted retData before decryption, so a
				// mismatch never reaches decrypt and yields ERROR(-1, "signature wrong").
				if(signature.equals(jsonObject.getString("signature"))){
					Log.d(TAG,"signature ok...");
					String retData = DESUtil.decrypt(jsonObject.getString("retData"));
					Log.d(TAG,"retData:"+retData);
					JSONObject secObject = new JSONObject(retData);
					// The decrypted JSON holds returnObject as a string, so it is parsed a second
					// time.
					JSONObject retObject = new JSONObject(secObject.getString("returnObject"));
					Log.d(TAG,"retObject:"+retObject.toString());
					AirportInfo info = new AirportInfo();
					info.serviceNumber = retObject.getLong("serviceNumber");
					info.intotal = retObject.getLong("intotal");
					JSONArray recordArray = retObject.getJSONArray("serviceRecord");
					String url = retObject.getString("url");
					url = url.substring(0, url.length());
					// Records are added in array order; an empty serviceRecord gives an
					// AirportInfo with an empty beanList.
					for(int i = 0;i<recordArray.length();i++){
						JSONObject record = recordArray.getJSONObject(i);
						// Each record's logo is appended to the shared url, so url "base/" and
						// logo "a.png" give "base/a.png".
						AirportBean bean = new AirportBean(record.getLong("businessId"), 
								record.getLong("serviceNumber"), 
								record.getString("name"), 
								record.getString("serviceTime"), 
								url+record.getString("logo"), 
								record.getString("flightNo"));
						info.beanList.add(bean);
					}
					listener.OK(info);
				}else{
					Log.d(TAG,"signature wrong!");
					listener.ERROR(-1, "signature wrong");
				}
				
			}else{
				listener.ERROR(result, ResultCode.getResultText(result));
			}
		} catch (final Exception e) {
			e.printStackTrace();
			// String.valueOf turns a null exception message into the text "null".
			listener.ERROR(-1, String.valueOf(e.getMessage()));
		}
	}

	@Override
	public void dispose() {}
	/**
	 * This is a non-static inner class, so each instance holds a reference to the action that
	 * built it. beanList starts empty and is filled only in doResponseXml.
	 */
	public class AirportInfo{
		public long serviceNumber;
		public long intotal;
		public List<AirportBean> beanList = new ArrayList<AirportBean>();
	}
}
