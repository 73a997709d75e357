/*
 * Fetches more comments on one target from a given comment time, asks for comment text of a given
 * length, and passes the parsed List<CommentBean> to the listener. getParameter sends every field
 * and puts all of them in the cid input. doResponseXml treats resultCode 1000 as success and sends
 * any other code to ERROR with its text from ResultCode.
 */
package com.calnotra.httpsdk.http.face;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calnotra.android.bean.CommentBean;
import com.calnotra.android.constants.AppConfig;
import com.calnotra.android.constants.Const;
import com.calnotra.httpsdk.constant.ResultCode;
import com.calnotra.httpsdk.http.base.AbstractHttpPostDracom;
import com.calnotra.httpsdk.http.callback.ActionListener;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 查看更多评论
 */
public class QryCommentMoreByUserAction extends AbstractHttpPostDracom {
	private String targetType;// 目标类型
	private String targetValue;// 目标对象的值
	private long currentCommentTime;// 本次请求获取到评论的最近时间（发表时间）
	/**
	 * A plain int, so it is always sent, unlike the optional Integer limit in the per-user list
	 * query.
	 */
	private int commentLength;// 本次取得评论文字的长度

	public QryCommentMoreByUserAction(Context context, String targetType,
			String targetValue, long currentCommentTime, int commentLength,
			ActionListener listener) {
		super(context, "qryCommentMoreByUser.do", listener);
		this.targetType = targetType;
		this.targetValue = targetValue;
		this.currentCommentTime = currentCommentTime;
		this.commentLength = commentLength;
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
		parameter_map.put("currentCommentTime",
				String.valueOf(currentCommentTime));
		parameter_map.put("commentLength", String.valueOf(commentLength));
		// The cid input order is phone number, fixed literal, time stamp, enterprise ID,
		// targetType, targetValue, currentCommentTime and commentLength. For example, time 1500
		// with length 50 ends it with "150050".
		parameter_map.put(
				"cid",
				cid(Const.phone_number + "1android_1.0.9" + timeStamp
						+ AppConfig.getEnterpriseId() + targetType
						+ targetValue + currentCommentTime + commentLength));
	}

	/**
	 * 解析返回数据
	 * 
	 * @param xmlString
	 */
	@Override
	public void doResponseXml(String xmlString) {
		String tag = "qryCommentMoreByUser --> ";
		println(tag + xmlString);
		try {
			JSONObject object = new JSONObject(xmlString);
			int resultCode = object.getInt("resultCode");
			if (resultCode == 1000) {
				Gson gson = new Gson();
				// returnObject is parsed as a bare array of comments.
				List<CommentBean> list = gson.fromJson(
						object.getString("returnObject"),
						new TypeToken<List<CommentBean>>() {
						}.getType());
				listener.OK(list);
			} else {
				listener.ERROR(resultCode,
						ResultCode.getResultText(resultCode));
			}
		} catch (Exception e) {
			// A malformed response prints the stack trace and is reported to the listener as an
			// ERROR.
			e.printStackTrace();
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
