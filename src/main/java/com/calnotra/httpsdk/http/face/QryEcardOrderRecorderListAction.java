/*
 * Fetches one page of the account's card order records and passes a TicketsColumninfos to the
 * listener. That object holds the paging counters and the parsed BookTicketRecordInfo list.
 * getParameter sends the paging values and the enterprise ID with a cid over them. doResponseXml
 * fills the result from returnObject.page and returnObject.cardList.
 */
package com.calnotra.httpsdk.http.face;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calnotra.android.bean.BookTicketRecordInfo;
import com.calnotra.android.bean.TicketsColumninfos;
import com.calnotra.android.constants.AppConfig;
import com.calnotra.android.constants.Const;
import com.calnotra.httpsdk.constant.ResultCode;
import com.calnotra.httpsdk.http.base.AbstractHttpPostDracom;
import com.calnotra.httpsdk.http.callback.ActionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 联网查询激活码购买记录
 */
public class QryEcardOrderRecorderListAction extends AbstractHttpPostDracom {
	private int pageNum;
	private int length;

	public QryEcardOrderRecorderListAction(Context context, int pageNum,
			int length, ActionListener listener) {
		super(context, "qryEcardOrderRecorderList.do", listener);
		this.pageNum = pageNum;
		this.length = length;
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
		parameter_map.put("pageNum", String.valueOf(pageNum));
		parameter_map.put("length", String.valueOf(length));
		parameter_map.put("enterpriseId", AppConfig.getEnterpriseId());
		// The cid input appends the enterprise ID, pageNum and length after the phone number,
		// fixed literal and time stamp. For example, page 2 with length 10 ends it with "210".
		parameter_map.put(
				"cid",		
				cid(Const.phone_number + "1android_1.0.9" + timeStamp
						+ AppConfig.getEnterpriseId() + pageNum + length));
	}

	/**
	 * 解析返回数据
	 * 
	 * @param xmlString
	 */
	@Override
	public void doResponseXml(String xmlString) {
		println(xmlString);
		// Starts at -1, so only failures before resultCode is read report -1. A missing page or
		// cardList after a 1000 reports 1000 with "失败".
		int resultCode = -1;
		try {
			JSONObject object = new JSONObject(xmlString);
			resultCode = object.getInt("resultCode");
			if (resultCode == 1000) {
				TicketsColumninfos resultInfos = new TicketsColumninfos();
				JSONObject jsonObject = object.getJSONObject("returnObject")
						.getJSONObject("page");
				resultInfos.setTotalPage(jsonObject.getInt("totalPage"));
				resultInfos.setPage(jsonObject.getInt("page"));
				resultInfos.setPageNum(jsonObject.getInt("pageNum"));
				resultInfos.setTotalNum(jsonObject.getInt("totalNum"));
				List<BookTicketRecordInfo> columns = new ArrayList<BookTicketRecordInfo>();
				Gson gson = new Gson();
				// The records are read from the string form of cardList, which sits next to page
				// inside returnObject.
				columns = gson.fromJson(object.getJSONObject("returnObject")
						.getString("cardList"),
						new TypeToken<List<BookTicketRecordInfo>>() {
						}.getType());
				resultInfos.setCardList(columns);
				listener.OK(resultInfos);
			} else {
				listener.ERROR(resultCode, ResultCode.getResultText(resultCode));
			}

		} catch (Exception e) {
			e.printStackTrace();
			listener.ERROR(resultCode, "失败");
		}
	}

	@Override
	protected void doRequestHeader(HashMap<String, String> head_map) {

	}

	@Override
	public void dispose() {

	}
}
