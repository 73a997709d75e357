/*
 * Posts a comment against a targetType/targetValue pair, or a reply when a target user or comment
 * is given. The account comes from the shared Const.phone_number value rather than from the
 * caller. getParameter builds the form map with URL-encoded content and a cid. doResponseXml maps
 * resultCode 1000 to OK(true) and any other code to ERROR with the text from
 * ResultCode.getResultText.
 */
package com.calnotra.httpsdk.http.face;

import android.content.Context;

import com.calnotra.android.constants.AppConfig;
import com.calnotra.android.constants.Const;
import com.calnotra.android.utils.Util;
import com.calnotra.httpsdk.constant.ResultCode;
import com.calnotra.httpsdk.http.base.AbstractHttpPostDracom;
import com.calnotra.httpsdk.http.callback.ActionListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONObject;

public class AddCommentAction extends AbstractHttpPostDracom {
	private String targetType;
	private String targetValue;
	private String content;	
	
	/**
	 * The reply fields default to null, and a field left null is kept out of the request.
	 */
	private Long targetUserId = null;// 被回复的用户id
	private String targetUserAccount = null;// 被回复的用户帐号	
	private Long commentId = null;// 被回复的评论id

	public AddCommentAction(Context context,
			String targetType, String targetValue, String content, 
			Long targetUserId, String targetUserAccount,
			Long commentId, ActionListener listener) {
		super(context, "addComment.do", listener);
		
		this.targetType = targetType;
		this.targetValue = targetValue;
		this.content = content;
		
		if (targetUserId != null)
			this.targetUserId = targetUserId;
		// An empty account string is treated like null, so it is never stored or sent.
		if (Util.isNotEmpty(targetUserAccount))
			this.targetUserAccount = targetUserAccount;
		if (commentId != null)
			this.commentId = commentId;
	}

	@Override
	public void getParameter(HashMap<String, String> parameter_map) {
		parameter_map.put("account", Const.phone_number);
		parameter_map.put("timeStamp", String.valueOf(timeStamp));
		parameter_map.put("enterpriseId", AppConfig.getEnterpriseId());
		
		parameter_map.put("targetType", targetType);
		parameter_map.put("targetValue", targetValue);

		try {
			// Content is UTF-8 URL-encoded before it goes in the map. Java always supports UTF-8,
			// so the empty-string fallback below only covers the declared exception.
			parameter_map.put("content", URLEncoder.encode(content, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			parameter_map.put("content", "");
			e.printStackTrace();
		}

		if (targetUserId != null)
			parameter_map.put("targetUserId", String.valueOf(targetUserId));
		if (Util.isNotEmpty(targetUserAccount))
			parameter_map.put("targetUserAccount", targetUserAccount);
		if (commentId != null)
			parameter_map.put("commentId", String.valueOf(commentId));
		
		// Only account, timestamp, enterprise id, targetType and targetValue feed the cid. Content
		// and the optional reply ids are not covered by it.
		parameter_map.put("cid", cid(Const.phone_number
				+ "1android_1.0.9" + timeStamp + AppConfig.getEnterpriseId()
				+ targetType + targetValue));
	}

	@Override
	public void doResponseXml(String xml) {
		println("addComment --> "+xml);
		try {
			JSONObject jsonObject = new JSONObject(xml);
			int resultCode = jsonObject.getInt("resultCode");
			if (resultCode == 1000) {
				listener.OK(true);
			} else {
				listener.ERROR(resultCode, ResultCode.getResultText(resultCode));
			}
		} catch (Exception e) {
			// Parse errors and exceptions thrown by the listener both end up as ERROR(-1,
			// message).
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
