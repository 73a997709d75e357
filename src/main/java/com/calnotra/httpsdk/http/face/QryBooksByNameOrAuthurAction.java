/*
 * Sends a paged book search on a name or author and turns the server's JSON reply into a
 * ResultColumninfos for the listener. The base class calls getParameter to fill the request form
 * and doResponseXml with the reply text. The inherited timeStamp is sent as a parameter and also
 * goes into the cid input, so both come from one value. A resultCode of 1000 is the only success
 * branch; any other code, or a parse failure, goes to ERROR.
 */
package com.calnotra.httpsdk.http.face;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calnotra.android.bean.BookInfo;
import com.calnotra.android.bean.ResultColumninfos;
import com.calnotra.android.constants.Const;
import com.calnotra.httpsdk.constant.ResultCode;
import com.calnotra.httpsdk.http.base.AbstractHttpPostDracom;
import com.calnotra.httpsdk.http.callback.ActionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 联网查询书籍
 */
public class QryBooksByNameOrAuthurAction extends AbstractHttpPostDracom {
	/**
	 * Sent as bookNameOrAuthor, but left out of the cid input, unlike pageNum and length.
	 */
	private String condition;// 检索条件（书名或作者）
	private int pageNum;
	private int length;

	public QryBooksByNameOrAuthurAction(Context context, String condition,
			int pageNum, int length, ActionListener listener) {
		super(context, "qryBooksByNameOrAuthur.do", listener);
		this.condition = condition;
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
		parameter_map.put("bookNameOrAuthor", condition);
		parameter_map.put("pageNum", String.valueOf(pageNum));
		parameter_map.put("length", String.valueOf(length));
		// The cid input joins the phone number, a fixed literal, the time stamp, pageNum and
		// length with no separators. For example, pageNum 1 and length 20 append "120", and so
		// would pageNum 12 with length 0.
		parameter_map.put(
				"cid",
				cid(Const.phone_number + "1android_1.0.9" + timeStamp
						+ pageNum + length));
	}

	/**
	 * 解析返回数据
	 * 
	 * @param xmlString
	 */
	@Override
	public void doResponseXml(String xmlString) {
		println(xmlString);
		// Starts at -1, so a reply that is not JSON or has no resultCode reports -1. After the
		// code is read, later failures report the server's code, e.g. 1000 with "失败" when page is
		// missing.
		int resultCode = -1;
		try {
			JSONObject object = new JSONObject(xmlString);
			resultCode = object.getInt("resultCode");
			if (resultCode == 1000) {
				ResultColumninfos resultInfos = new ResultColumninfos();
				// The paging counters come from returnObject.page, while the books come from
				// bookInfoList, which sits next to page.
				JSONObject jsonObject = object.getJSONObject("returnObject")
						.getJSONObject("page");
				resultInfos.setTotalPage(jsonObject.getInt("totalPage"));
				resultInfos.setPage(jsonObject.getInt("page"));
				resultInfos.setPageNum(jsonObject.getInt("pageNum"));
				resultInfos.setTotalNum(jsonObject.getInt("totalNum"));
				List<BookInfo> columns = new ArrayList<BookInfo>();
				Gson gson = new Gson();
				// The empty list created above is replaced by what Gson parses from the string
				// form of bookInfoList.
				columns = gson.fromJson(object.getJSONObject("returnObject")
						.getString("bookInfoList"),
						new TypeToken<List<BookInfo>>() {
						}.getType());
				resultInfos.setBooks(columns);
				listener.OK(resultInfos);
			} else {
				listener.ERROR(resultCode, ResultCode.getResultText(resultCode));
			}

		} catch (Exception e) {
			e.printStackTrace();
			listener.ERROR(resultCode, "失败");
		}
	}

	/**
	 * This query adds no request headers.
	 */
	@Override
	protected void doRequestHeader(HashMap<String, String> head_map) {

	}

	@Override
	public void dispose() {

	}
}
