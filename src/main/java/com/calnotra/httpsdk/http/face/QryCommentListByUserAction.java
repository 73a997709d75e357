/*
 * Fetches the account's own comments in batches from a comment time and passes the parsed
 * List<UserCommentBean> to the listener. commentLength is optional: when it is null, it is not
 * sent. getParameter builds the parameters and the cid, and doResponseXml treats resultCode 1000
 * as success.
 */
package com.calnotra.httpsdk.http.face;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calnotra.android.bean.UserCommentBean;
import com.calnotra.android.constants.AppConfig;
import com.calnotra.android.constants.Const;
import com.calnotra.httpsdk.constant.ResultCode;
import com.calnotra.httpsdk.http.base.AbstractHttpPostDracom;
import com.calnotra.httpsdk.http.callback.ActionListener;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 个人评论列表查询
 */
public class QryCommentListByUserAction extends AbstractHttpPostDracom {
	private long currentCommentTime;// 本次请求获取到评论的最近时间（发表时间）
	private int length;// 本次取得评论的条数
	/**
	 * Boxed so that null can mean the limit was not given.
	 */
	private Integer commentLength;// 获取评论文字最大长度

	public QryCommentListByUserAction(Context context,
			long currentCommentTime, int length,Integer commentLength, ActionListener listener) {
		super(context, "qryCommentListByUser.do", listener);
		this.currentCommentTime = currentCommentTime;
		this.length = length;
		// A null argument leaves the field at its default null, which getParameter reads as "omit
		// the limit".
		if(commentLength!=null){
			this.commentLength = commentLength;
		}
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
		parameter_map.put("currentCommentTime",
				String.valueOf(currentCommentTime));
		parameter_map.put("length", String.valueOf(length));
		// Only a non-null limit is sent; String.valueOf on a null Integer would give the text
		// "null".
		if(commentLength!=null){
			parameter_map.put("commentLength", String.valueOf(commentLength));
		}
		// The cid input covers the phone number, a fixed literal, the time stamp, the enterprise
		// ID, currentCommentTime and length. commentLength is sent but is not part of this input.
		parameter_map.put(
				"cid",
				cid(Const.phone_number + "1android_1.0.9" + timeStamp
						+ AppConfig.getEnterpriseId() + currentCommentTime
						+ length));
	}

	/**
	 * 解析返回数据
	 * 
	 * @param xmlString
	 */
	@Override
	public void doResponseXml(String xmlString) {
		String tag = "qryCommentListByUser --> ";
		println(tag + xmlString);
		try {
			JSONObject object = new JSONObject(xmlString);
			int resultCode = object.getInt("resultCode");
			if (resultCode == 1000) {
				Gson gson = new Gson();
				List<UserCommentBean> list = gson.fromJson(
						object.getString("returnObject"),
						new TypeToken<List<UserCommentBean>>() {
						}.getType());
				// The list goes to the listener as Gson parsed it from returnObject.
				listener.OK(list);
			} else {
				listener.ERROR(resultCode,
						ResultCode.getResultText(resultCode));
			}
		} catch (Exception e) {
			// A malformed response prints the stack trace and is reported through ERROR.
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
