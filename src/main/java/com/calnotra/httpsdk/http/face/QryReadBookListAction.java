/*
 * Fetches a page of the user's read books from qryReadBookList.do. getParameter sends enterprise
 * id, paging values, the id, account, timestamp and a cid. doResponseXml parses
 * returnObject.readBookList into a List<ReadBook> for OK, or reports an error code and text.
 */
package com.calnotra.httpsdk.http.face;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calnotra.android.bean.ReadBook;
import com.calnotra.android.constants.AppConfig;
import com.calnotra.android.constants.Const;
import com.calnotra.httpsdk.constant.ResultCode;
import com.calnotra.httpsdk.http.base.AbstractHttpPostDracom;
import com.calnotra.httpsdk.http.callback.ActionListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 取得用户阅读书籍（图书馆列表）
 * 
 * 面向接口
 *
 */

public class QryReadBookListAction extends AbstractHttpPostDracom {
	
	/**
	 * A boxed Long, so it may be null; String.valueOf then sends the text "null" as the id.
	 */
	private Long id;
	
	private int pageNum;
	
	private int length;
	
	public QryReadBookListAction(Context context, Long id, int pageNum, int length, ActionListener actionListener) {
		super(context, "qryReadBookList.do", actionListener);
		
		this.id = id;
		this.pageNum = pageNum;
		this.length = length;
	}
	
	@Override
	public void getParameter(HashMap<String, String> parameter_map) {	
		
		parameter_map.put("enterpriseId", AppConfig.getEnterpriseId());
		parameter_map.put("pageNum", String.valueOf(pageNum));
		parameter_map.put("length", String.valueOf(length));
		parameter_map.put("id", String.valueOf(id));
		
		parameter_map.put("account", Const.phone_number);
		parameter_map.put("timeStamp", String.valueOf(timeStamp));
		// cid uses account, client tag, timestamp, enterprise id, pageNum and length but not id;
		// e.g. "A", 5, "E", 1 and 20 give "A1android_1.0.95E120".
		parameter_map.put("cid",cid(new StringBuffer(Const.phone_number).append("1android_1.0.9").append(timeStamp).append(AppConfig.getEnterpriseId()).append(pageNum).append(length).toString()));
	}
	
	@Override
	public void doResponseXml(String xml) {
		println("QryReadBookListAction --> " + xml);
		
		try {
			JSONObject jsonObject = new JSONObject(xml);		
			
			int result = jsonObject.getInt("resultCode");
			if (result == 1000) {
				List<ReadBook> readBookList = new ArrayList<ReadBook>();
				Gson gson = new Gson();
				// The TypeToken captures List<ReadBook> so Gson builds ReadBook elements; the
				// empty ArrayList above is replaced by the parsed list.
				Type type = new TypeToken<List<ReadBook>>() {}.getType();
				String tip = jsonObject.getJSONObject("returnObject").getString("readBookList");
				readBookList = gson.fromJson(tip, type);
				listener.OK(readBookList);
			} else {
				listener.ERROR(result, ResultCode.getResultText(result));
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Missing keys or malformed JSON end here with code -1 and the exception message.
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
