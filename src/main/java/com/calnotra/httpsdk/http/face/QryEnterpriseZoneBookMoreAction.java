/*
 * Fetches one page of books for a block, optionally narrowed by a first-level sort id, and
 * delivers a ColumnDetail holding the paging counters and the book list. The constructor stores
 * the ids and the paging values. getParameter sends them with the account, timestamp, enterprise
 * id and a cid. doResponseXml reads returnObject.page and returnObject.bookInfoList on resultCode
 * 1000. Other codes go to ERROR with their ResultCode text, and exceptions go to ERROR(-1,
 * message).
 */
package com.calnotra.httpsdk.http.face;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calnotra.android.bean.BookInfo;
import com.calnotra.android.bean.ColumnDetail;
import com.calnotra.android.constants.AppConfig;
import com.calnotra.android.constants.Const;
import com.calnotra.httpsdk.constant.ResultCode;
import com.calnotra.httpsdk.http.base.AbstractHttpPostDracom;
import com.calnotra.httpsdk.http.callback.ActionListener;
import com.calnotra.httpsdk.util.Util;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class QryEnterpriseZoneBookMoreAction extends AbstractHttpPostDracom {

	private String blockTypeId;
	private String blockId;
	private String firstSortId;
	private int pageNum;
	private int length;

	@Override
	protected void doRequestHeader(HashMap<String, String> header_map) {

	}
	
	/**
	 * 获取更多书籍
	 * @param context
	 * @param blockTypeId 	类型id
	 * @param blockId		模块id
	 * @param firstSortId	一级分类id
	 * @param curPage		当前页数
	 * @param pageSize		每页显示大小
	 * @param listener
	 */
	public QryEnterpriseZoneBookMoreAction(Context context, String blockTypeId, String blockId, String firstSortId, int curPage, int pageSize, ActionListener listener) {
		super(context, "qryEnterpriseZoneBookMore.do", listener);
		this.blockTypeId = blockTypeId;
		this.blockId = blockId;
		this.firstSortId = firstSortId;
		this.pageNum = curPage;
		this.length = pageSize;
	}
	
	@Override
	public void getParameter(HashMap<String, String> parameter_map) {
		parameter_map.put("account", Const.phone_number);
		parameter_map.put("timeStamp", String.valueOf(timeStamp));
		parameter_map.put("blockTypeId", blockTypeId);
		parameter_map.put("blockId", blockId);
		parameter_map.put("enterpriseId", AppConfig.getEnterpriseId());
		// firstSortId is optional. It is sent only when Util.isNotEmpty accepts it, and it never
		// enters the cid input.
		if(Util.isNotEmpty(firstSortId)){
			parameter_map.put("firstSortId", firstSortId);
		}
		parameter_map.put("pageNum", String.valueOf(pageNum));
		parameter_map.put("length", String.valueOf(length));
		// The cid input is account, fixed string, timestamp, blockTypeId, blockId, enterprise id,
		// page, then size. For example, type 3, block 7, page 1 and size 20 append 37 after the
		// timestamp, then the enterprise id, then 120.
		parameter_map.put("cid", cid(Const.phone_number + "1android_1.0.9" + timeStamp + blockTypeId + blockId + AppConfig.getEnterpriseId() + pageNum + length));
	}

	@Override
	public void doResponseXml(String xml) {
		println(xml);
		try {
			JSONObject jsonObject = new JSONObject(xml);
			int result = jsonObject.getInt("resultCode");
			if (1000 == result) {
				JSONObject object = jsonObject.getJSONObject("returnObject").getJSONObject("page");
				// ColumnDetail takes page, pageNum, totalNum and totalPage in this constructor
				// order, so swapping arguments would mix up the counters without any error.
				ColumnDetail detail = new ColumnDetail(object.getInt("page"), object.getInt("pageNum"), object.getInt("totalNum"), object.getInt("totalPage"));
				String data = jsonObject.getJSONObject("returnObject").getString("bookInfoList");
				// The book list is mapped by Gson from the raw bookInfoList text and attached to
				// the detail before the listener sees it.
				List<BookInfo> list = new Gson().fromJson(data, new TypeToken<List<BookInfo>>(){}.getType());
				detail.setBookInfos(list);
				listener.OK(detail);
			} else {
				listener.ERROR(result, ResultCode.getResultText(result));
			}
		} catch (Exception e) {
			e.printStackTrace();
			listener.ERROR(-1, e.getMessage());
		}
	}

	@Override
	public void dispose() {

	}
}
