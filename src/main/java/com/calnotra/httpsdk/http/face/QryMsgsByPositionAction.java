/*
 * Fetches one page of push messages for a given position from qryMsgsByPosition.do and reports the
 * outcome through the ActionListener. getParameter fills the form map with the account, timestamp,
 * enterprise id, position, an optional writeSource, the paging values and a cid computed from some
 * of them. doResponseXml parses the JSON reply and builds a MessageBean from the page block. It
 * then attaches the Gson-parsed message list and passes the bean to OK, or passes an error code
 * and text to ERROR.
 */
package com.calnotra.httpsdk.http.face;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calnotra.android.bean.MessageBean;
import com.calnotra.android.bean.MessageInfo;
import com.calnotra.android.constants.AppConfig;
import com.calnotra.android.constants.Const;
import com.calnotra.android.utils.Util;
import com.calnotra.httpsdk.constant.ResultCode;
import com.calnotra.httpsdk.http.base.AbstractHttpPostDracom;
import com.calnotra.httpsdk.http.callback.ActionListener;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 查询推送消息按位置
 * 
 * 面向接口
 * 
 */

public class QryMsgsByPositionAction extends AbstractHttpPostDracom {
	/**
	 * Position filter and optional message source, both passed straight into the request; pageNum
	 * and length select which page is requested and its size.
	 */
	private String position;
	private int pageNum;
	private int length;
	private String writeSource;
	
	public QryMsgsByPositionAction(Context context, String position, String writeSource, int pageNum, int length, ActionListener actionListener) {
		super(context, "qryMsgsByPosition.do", actionListener);
		
		this.position = position;
		this.writeSource = writeSource;
		this.pageNum = pageNum;
		this.length = length;
	}
	
	@Override
	public void getParameter(HashMap<String, String> parameter_map) {	
		parameter_map.put("account", Const.phone_number);
		parameter_map.put("timeStamp", String.valueOf(timeStamp));
	
		parameter_map.put("enterpriseId", AppConfig.getEnterpriseId());
		parameter_map.put("position",position);
		// The writeSource key is sent only when Util.isNotEmpty accepts the value, so a null or
		// empty source leaves the key out instead of sending a blank.
		if(Util.isNotEmpty(writeSource)){
			parameter_map.put("writeSource", writeSource);
		}
	
		parameter_map.put("pageNum", String.valueOf(pageNum));
		parameter_map.put("length", String.valueOf(length));
		
		// Only account, the fixed client tag, timestamp, enterprise id and position feed cid;
		// writeSource and paging do not. For example, account "A", timestamp 5, enterprise "E" and
		// position "P" give "A1android_1.0.95EP".
		parameter_map.put("cid", cid( new StringBuffer(Const.phone_number).append("1android_1.0.9").append(timeStamp).append(AppConfig.getEnterpriseId()).append(position).toString()));
	}
	
	@Override
	public void doResponseXml(String xml) {
		println(xml);
		
		try {
			JSONObject jsonObject = new JSONObject(xml);		
			
			int result = jsonObject.getInt("resultCode");
			// 1000 is the success code; any other code is turned into text by
			// ResultCode.getResultText and handed to ERROR.
			if (result == 1000) {
				System.out.println("----消息类型-"+" position:"+position+",writeSource:"+writeSource+", 消息内容:"+jsonObject);
				JSONObject tip = jsonObject.getJSONObject("returnObject").getJSONObject("page");
				// The page block's four ints go to the MessageBean constructor in the order page,
				// pageNum, totalNum, totalPage.
				MessageBean messageBeans = new MessageBean(tip.getInt("page"), tip.getInt("pageNum"),
						tip.getInt("totalNum"), tip.getInt("totalPage"));
				
				Gson gson = new Gson();
				String json = jsonObject.getJSONObject("returnObject").getString("msgsViewsList");
		        // The TypeToken subclass keeps the generic List<MessageInfo> element type, so Gson
		        // builds MessageInfo objects instead of untyped maps.
		        List<MessageInfo> data = gson.fromJson(json, new TypeToken<List<MessageInfo>>() {}.getType());
		        messageBeans.setColumns(data);
				
				listener.OK(messageBeans);
			} else {
				listener.ERROR(result, ResultCode.getResultText(result));
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Malformed JSON, a missing key or a Gson failure all end here as ERROR with code -1
			// and the exception message.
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
