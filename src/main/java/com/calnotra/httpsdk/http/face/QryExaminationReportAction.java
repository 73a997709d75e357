/*
 * Queries the health examination reports for the card number in Const.card_num and hands the
 * listener a JSON string summarising them. useNew is overridden to return true, getParameter stays
 * empty, and getPostEntity builds the whole body. The body holds an inner request with reqCode, a
 * random serialNo, the type and the card number, DES-encrypted through DESUtil and signed with MD5
 * over the DES key plus the encrypted text. doResponseXml checks retCode, recomputes the same
 * signature over retData and decrypts it. On resultCode 1000 it joins each report path onto the
 * base url.
 */
package com.calnotra.httpsdk.http.face;

import android.content.Context;
import android.util.Log;

import com.calnotra.android.bean.ExaminationReportBean;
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
 * query the examination report list from the interface!!!
 */
public class QryExaminationReportAction extends AbstractHttpPostDracom {
	/**
	 * HEALTH_FIELS and RESULT are the keys of the JSON string passed to listener.OK. The RESULT_
	 * constants are the inner resultCode values that are handled.
	 */
	public static final String HEALTH_FIELS = "health_files";
	public static final String RESULT = "result";
	public static final int RESULT_1000 = 1000;
	public static final int RESULT_4001 = 4001;
	public static final int RESULT_4002 = 4002;
	private static final String TAG = "QryExaminationReportAction";
	/**
	 * Sent as the string form of type inside reqData. It stays 0 when the two-argument constructor
	 * is used.
	 */
	private int type;

	public QryExaminationReportAction(Context context, ActionListener listener) {
		super(context, "selExaminationReport.do", listener);
	}

	public QryExaminationReportAction(Context context, ActionListener listener, int type) {
		this(context, listener);
		this.type = type;
	}

	@Override
	protected boolean useNew() {
		return true;
	}

	@Override
	public StringEntity getPostEntity() {
		try {
			JSONObject reqData = new JSONObject();
			reqData.put("type", ""+type);
			reqData.put("cardNum", Const.card_num);
			Log.d("QryExaminationReport", Const.card_num);
			UUID uuid = UUID.randomUUID();
			JSONObject ZJRSReqData = new JSONObject();
			ZJRSReqData.put("reqCode", "1002");
			// A fresh random UUID is made on each call, so every entity built carries its own
			// serialNo.
			ZJRSReqData.put("serialNo", uuid.toString());
			ZJRSReqData.put("userCode", "");
			ZJRSReqData.put("reqData", reqData);

			JSONObject ZJRSRequest = new JSONObject();
			// The outer request carries only the encrypted inner text, an MD5 signature over the
			// DES key followed by that text, and partnerId. The reply is checked the same way
			// further below.
			String reqDataString = DESUtil.encrypt(ZJRSReqData.toString());
			ZJRSRequest.put("reqData", reqDataString);
			ZJRSRequest.put("signature", MD5.MD5Encode(DESUtil.getKey() +reqDataString));
			ZJRSRequest.put("partnerId", "YOUR_PARTNER_ID");
			Log.d("MD5", "MD5:"+MD5.MD5Encode(DESUtil.getKey() +DESUtil.encrypt(ZJRSReqData.toString())));

			Log.d("PostEntity", ZJRSRequest.toString());

			return new StringEntity(ZJRSRequest.toString());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// On a JSONException or UnsupportedEncodingException, the stack trace is printed and null
		// is returned instead of an entity.
		return null;
	}

	@Override
	protected void doRequestHeader(HashMap<String, String> header_map) {

	}

	@Override
	public void getParameter(HashMap<String, String> parameterMap) {

	}

	@Override
	public void doResponseXml(String xml) {
		println(xml);
		Log.i(TAG, "xml:" + xml);
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		try {
			JSONObject jsonObject = new JSONObject(xml);
			// The outer envelope uses retCode, where 0 means success. Any other value goes to
			// ERROR with the ResultCode text for that code.
			int result = jsonObject.getInt("retCode");
			if (0 == result) {
				Log.d(TAG, "result code ok...");

				// verify the signature
				String sign = MD5.MD5Encode(DESUtil.getKey() + jsonObject.getString("retData"));
				Log.d(TAG, "my signature:" + sign);
				Log.d(TAG, "received signature:" + jsonObject.getString("signature"));
				// retData is decrypted only when the recomputed MD5 over the key plus retData
				// matches the received signature. A mismatch reports ERROR(-1, "signature
				// wrong!").
				if (sign.equals(jsonObject.getString("signature"))) {
					Log.d(TAG, "signature ok...");
					String retData = DESUtil.decrypt(jsonObject.getString("retData"));
					Log.d(TAG, "retData:" + retData);
					JSONObject secObject = new JSONObject(retData);
					Log.d(TAG, "secObject:" + secObject.toString());
					// The decrypted text is a second JSON object with its own resultCode, separate
					// from retCode.
					int resultCode = secObject.getInt("resultCode");
					Log.i(TAG, "resultCode:" + String.valueOf(resultCode));
					if (resultCode == RESULT_1000) {
						JSONObject returnObject = secObject.getJSONObject("returnObject");
						String url = returnObject.getString("url");
						Log.i(TAG, "url-->" + url);
						JSONArray retObject = returnObject.getJSONArray("report");
						List<ExaminationReportBean> beanList = new ArrayList<ExaminationReportBean>();
						// 报告以JSON对象传给界面（JSONObject不能转换Java对象）
						JSONArray files = new JSONArray();
						for (int i = 0; i < retObject.length(); i++) {
							JSONObject record = retObject.getJSONObject(i);
							String reportUrl = record.getString("reportUrl");
							Log.i(TAG, "url:" + url);
							Log.i(TAG, "reportUrl:" + reportUrl);
							// join url and reportUrl without doubling the "/"
							if(reportUrl.startsWith("/") && url.endsWith("/")){
								// For example, url "base/" with reportUrl "/a.pdf" gives
								// "base/a.pdf". If only one side has the slash, or neither does,
								// they are joined as they stand, so "base" and "a.pdf" give
								// "basea.pdf".
								reportUrl = url + reportUrl.substring(1);
							}else{
								reportUrl = url + reportUrl;
							}
							ExaminationReportBean bean = new ExaminationReportBean(
									record.getInt("type"), reportUrl,
									record.getString("reportTime"));
							beanList.add(bean);
							// Each report is copied into files as type, joined reportUrl and
							// reportTime, which is the shape stored under HEALTH_FIELS.
							files.put(new JSONObject().put("type", record.getInt("type")).put("reportUrl", reportUrl)
									.put("reportTime", record.getString("reportTime")));
						}
						hashMap.put(RESULT, RESULT_1000);
						hashMap.put(HEALTH_FIELS, files);
					} else if (resultCode == RESULT_4001) {
						hashMap.put(RESULT, RESULT_4001);
						// For 4001 and 4002, HEALTH_FIELS holds an empty string instead of an
						// array.
						hashMap.put(HEALTH_FIELS, "");
					} else if (resultCode == RESULT_4002) {
						hashMap.put(RESULT, RESULT_4002);
						hashMap.put(HEALTH_FIELS, "");
					}

					// Any other inner resultCode leaves the map empty, so the listener still gets
					// OK, with "{}".
					JSONObject jsonObject2 = new JSONObject(hashMap);
					// The listener receives a String rather than the map, so callers have to parse
					// it again.
					listener.OK(jsonObject2.toString());
				} else {
					Log.d(TAG, "signature wrong!");
					listener.ERROR(-1, "signature wrong!");
				}
			} else {
				listener.ERROR(result, ResultCode.getResultText(result));
			}
		} catch (Exception e) {
			e.printStackTrace();
			// String.valueOf turns a null exception message into the text "null".
			listener.ERROR(-1, String.valueOf(e.getMessage()));
		}
	}

	@Override
	public void dispose() {

	}
}
