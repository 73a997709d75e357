/*
 * Fetches one page of books in a column and delivers them, with the paging figures, as a
 * ColumnDetail. The constructor stores the column id, page number and page size, and getParameter
 * sends them. doResponseXml builds the ColumnDetail from returnObject.page first and then attaches
 * the parsed bookInfoList.
 */
package com.calnotra.httpsdk.http.face;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calnotra.android.bean.BookInfo;
import com.calnotra.android.bean.ColumnDetail;
import com.calnotra.android.constants.Const;
import com.calnotra.httpsdk.constant.ResultCode;
import com.calnotra.httpsdk.http.base.AbstractHttpPostDracom;
import com.calnotra.httpsdk.http.callback.ActionListener;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 根据期刊杂志ID获取图书信息<br>
 * */
public class QryBooksByColumnIdAction extends AbstractHttpPostDracom{

	/*栏目id*/
	private int columnId;
	/*	起始页码	*/
	private int pageNum;
	/*	每页行数	*/
	private int length;
	/*时间戳*/
	private long timeStamp = System.currentTimeMillis();

	public QryBooksByColumnIdAction(Context context, int columnId, int pageNum, int length, ActionListener listener) {
		super(context, "qryBooksByColumnId.do", listener);
		this.columnId = columnId;
		this.pageNum = pageNum;
		this.length = length;
	}

	@Override
	public void getParameter(HashMap<String, String> parameter_map) {
		parameter_map.put("account", Const.phone_number);
		// timeStamp is this class's own field, fixed when the action is constructed, and is used
		// for both the timeStamp field and cid.
		parameter_map.put("timeStamp", String.valueOf(timeStamp));
		parameter_map.put("columnId", String.valueOf(columnId));
		parameter_map.put("pageNum", String.valueOf(pageNum));
		parameter_map.put("length", String.valueOf(length));
		// cid appends columnId, pageNum and length as decimal text, so columnId 3, pageNum 2 and
		// length 10 add "3210" after the timestamp.
		parameter_map.put("cid", cid(Const.phone_number + "1android_1.0.9" + timeStamp + columnId + pageNum + length));
	}

	@Override
	protected void doRequestHeader(HashMap<String, String> header_map) {}
	@Override
	public void doResponseXml(String xml) {
		println(xml);
		try {
			JSONObject jsonObject = new JSONObject(xml);
			int result = jsonObject.getInt("resultCode");
			if(result == 1000){
				ColumnDetail detail;
				JSONObject obj = jsonObject.getJSONObject("returnObject").getJSONObject("page");
				// The argument order is page, pageNum, totalNum, totalPage; swapping two of these
				// ints would still compile but mix up the figures.
				detail = new ColumnDetail( obj.getInt("page"),obj.getInt("pageNum"),obj.getInt("totalNum"),obj.getInt("totalPage") );
				String json = jsonObject.getJSONObject("returnObject").getString("bookInfoList");
				// bookInfoList must be a JSON array of BookInfo. A missing page or bookInfoList
				// key throws and ends in the catch as -1.
				List<BookInfo> books = new Gson().fromJson(json, new TypeToken<List<BookInfo>>(){}.getType());
				detail.setBookInfos(books);
				listener.OK(detail);
			}else{
				listener.ERROR(result, ResultCode.getResultText(result));
			}
		} catch (Exception e) {
			e.printStackTrace();
			listener.ERROR(-1, e.getMessage());
		}
	}

	@Override
	public void dispose() {}
}
