/*
 * Records a reading session for one content item through addReadBook.do. The request carries the
 * contentId, the online flag, start and end times, a source type and an optional chapter.
 * getParameter flattens these to strings in the form map and adds the account from
 * Const.phone_number, a timestamp and a cid. doResponseXml turns resultCode 1000 into OK(true) and
 * other codes into ERROR with ResultCode text.
 */
package com.calnotra.httpsdk.http.face;

import android.content.Context;
import android.text.TextUtils;

import com.calnotra.android.constants.AppConfig;
import com.calnotra.android.constants.Const;
import com.calnotra.httpsdk.constant.ResultCode;
import com.calnotra.httpsdk.http.base.AbstractHttpPostDracom;
import com.calnotra.httpsdk.http.callback.ActionListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONObject;

public class AddReadBookAction extends AbstractHttpPostDracom {
	private long contentId;
	private int isOnline;
	private long startTime;
	private long endTime;
	private String fromType;// 来源类型

	/**
	 * Chapter fields default to null, and a null chapterId is left out of the request.
	 */
	private Long chapterId = null;// 章节id
	private String chapterName = null;// 章节名称

	public AddReadBookAction(Context context, long contentId, int isOnline,
			long startTime, long endTime, String fromType, Long chapterId,
			String chapterName, ActionListener listener) {
		super(context, "addReadBook.do", listener);

		this.contentId = contentId;
		this.isOnline = isOnline;
		this.startTime = startTime;
		this.endTime = endTime;
		this.fromType = fromType;

		if (chapterId != null)
			this.chapterId = chapterId;
		if (chapterName != null)
			this.chapterName = chapterName;
	}

	@Override
	public void getParameter(HashMap<String, String> parameter_map) {
		parameter_map.put("account", Const.phone_number);
		parameter_map.put("timeStamp", String.valueOf(timeStamp));
		parameter_map.put("enterpriseId", AppConfig.getEnterpriseId());
		parameter_map.put("contentId", String.valueOf(contentId));
		parameter_map.put("isOnline", String.valueOf(isOnline));
		parameter_map.put("startTime", String.valueOf(startTime));
		parameter_map.put("endTime", String.valueOf(endTime));
		parameter_map.put("fromType", fromType);

		if (chapterId != null)
			parameter_map.put("chapterId", String.valueOf(chapterId));
		// TextUtils.isEmpty skips both null and empty names, so "" is never sent.
		if (!TextUtils.isEmpty(chapterName)) {
			try {
				parameter_map.put("chapterName",
						URLEncoder.encode(chapterName, "utf-8"));
			} catch (UnsupportedEncodingException e) {
				// If encoding fails, the name is still sent as "--". The server therefore always
				// gets a chapterName once a non-empty one was given.
				parameter_map.put("chapterName", "--");
				e.printStackTrace();
			}
		}

		// Numbers join without separators. With contentId 5, isOnline 1, startTime 10, endTime 20
		// and fromType "f", the string "511020f" follows the enterprise id. Chapter values stay
		// out of the cid.
		parameter_map.put("cid", cid(Const.phone_number
				+ "1android_1.0.9" + timeStamp + AppConfig.getEnterpriseId()
				+ contentId + isOnline + startTime + endTime + fromType));
	}

	@Override
	public void doResponseXml(String xml) {
		println("AddReadBookAction --> " + xml);
		try {
			JSONObject jsonObject = new JSONObject(xml);
			int resultCode = jsonObject.getInt("resultCode");
			if (resultCode == 1000) {
				listener.OK(true);
			} else {
				listener.ERROR(resultCode, ResultCode.getResultText(resultCode));
			}
		} catch (Exception e) {
			// Any exception, including one from the listener, is reported as ERROR(-1, message).
			e.printStackTrace();
			listener.ERROR(-1, e.getMessage());
		}
	}

	@Override
	protected void doRequestHeader(HashMap<String, String> header_map) {

	}

	@Override
	public void dispose() {

	}

}
