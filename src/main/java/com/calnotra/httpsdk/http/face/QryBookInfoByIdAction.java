/*
 * Fetches one book's details by id and hands a BookInfo to the listener. getParameter sends the
 * account, timestamp and bookId, with a cid over the same values, and sends no enterpriseId.
 */
package com.calnotra.httpsdk.http.face;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calnotra.android.bean.BookInfo;
import com.calnotra.android.constants.Const;
import com.calnotra.httpsdk.constant.ResultCode;
import com.calnotra.httpsdk.http.base.AbstractHttpPostDracom;
import com.calnotra.httpsdk.http.callback.ActionListener;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 根据图书id获取图书信息<br>
 * 
 * */
public class QryBookInfoByIdAction extends AbstractHttpPostDracom{
	/*图书id*/
	private long bookId = 0;

	public QryBookInfoByIdAction(Context context, long bookId, ActionListener listener) {
		super(context, "qryBookInfoById.do", listener);
		this.bookId = bookId;
	}

	@Override
	public void getParameter(HashMap<String, String> parameter_map) {
		parameter_map.put("account", Const.phone_number);
		parameter_map.put("timeStamp", String.valueOf(timeStamp));
		parameter_map.put("bookId", String.valueOf(bookId));
		// With bookId 42, the cid input ends with the timestamp followed directly by "42".
		parameter_map.put("cid", cid(Const.phone_number + "1android_1.0.9" + timeStamp + bookId));
	}

	@Override
	protected void doRequestHeader(HashMap<String, String> header_map) {}
	@Override
	public void doResponseXml(String xml) {
		println(xml);
		try {
			JSONObject jsonObject = new JSONObject(xml);
			int result = jsonObject.getInt("resultCode");
			// Only 1000 builds a BookInfo from returnObject, parsed with a local Gson; any other
			// code goes to ERROR with ResultCode's text.
			if(result == 1000){
				Gson gson = new Gson();
				BookInfo bookinfo = gson.fromJson(jsonObject.getString("returnObject"), new TypeToken<BookInfo>(){}.getType());	
				listener.OK(bookinfo);
			}else{
				listener.ERROR(result, ResultCode.getResultText(result));
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A reply that isn't JSON or lacks a key, or an exception from OK, is reported as -1
			// with the exception message.
			listener.ERROR(-1, e.getMessage());
		}
	}
	@Override
	public void dispose() {}
}
