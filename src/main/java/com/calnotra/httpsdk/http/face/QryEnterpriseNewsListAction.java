/*
 * Requests one page of enterprise news for the current account and enterprise and hands the parsed
 * result to the listener. The constructor stores the page number and size. getParameter sends them
 * with the account, the inherited timeStamp, the enterprise id and a cid value built from the same
 * fields. doResponseXml turns the JSON reply into an EnterpriseInfo holding the paging counters
 * and the news list. A reply code other than 1000 goes to listener.ERROR with the text from
 * ResultCode, and any exception while parsing reports -1 with the exception message.
 */
package com.calnotra.httpsdk.http.face;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calnotra.android.bean.EnterpriseColumn;
import com.calnotra.android.bean.EnterpriseInfo;
import com.calnotra.android.constants.AppConfig;
import com.calnotra.android.constants.Const;
import com.calnotra.httpsdk.constant.ResultCode;
import com.calnotra.httpsdk.http.base.AbstractHttpPostDracom;
import com.calnotra.httpsdk.http.callback.ActionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class QryEnterpriseNewsListAction extends AbstractHttpPostDracom {

	/**
	 * Both paging values are sent as parameters and are also appended to the cid input, so they
	 * change the cid as well.
	 */
	private int pageNum = 0;
	private int length = 0;

	@Override
	protected void doRequestHeader(HashMap<String, String> header_map) {

	}

	public QryEnterpriseNewsListAction(Context context, int curPage, int pageSize, ActionListener listener) {
		super(context, "qryEnterpriseNewsList.do", listener);
		this.pageNum = curPage;
		this.length = pageSize;

	}

	@Override
	public void getParameter(HashMap<String, String> parameter_map) {
		parameter_map.put("account", Const.phone_number);
		parameter_map.put("timeStamp", String.valueOf(timeStamp));
		parameter_map.put("enterpriseId", AppConfig.getEnterpriseId());
		parameter_map.put("pageNum", String.valueOf(pageNum));
		parameter_map.put("length", String.valueOf(length));
		// The cid input joins account, the fixed string, timestamp, enterprise id, page and size
		// with no separators, so page 2 with size 10 makes it end in 210. Its order differs from
		// the insertion order of the map.
		parameter_map.put("cid", cid(Const.phone_number + "1android_1.0.9" + timeStamp + AppConfig.getEnterpriseId() + pageNum + length));
	}

	@Override
	public void doResponseXml(String xml) {
		println(xml);
		try {
			JSONObject jsonObject = new JSONObject(xml);
			System.out.println("企业资讯："+jsonObject.toString());
			int result = jsonObject.getInt("resultCode");
			if (result == 1000) {
				EnterpriseInfo info = new EnterpriseInfo();
				// The paging counters come from returnObject.page. A missing key throws
				// JSONException, which the catch turns into ERROR(-1, message).
				JSONObject object = jsonObject.getJSONObject("returnObject").getJSONObject("page");
				info.setTotalPage(object.getInt("totalPage"));
				info.setPage(object.getInt("page"));
				info.setPageNum(object.getInt("pageNum"));
				info.setTotalNum(object.getInt("totalNum"));
				List<EnterpriseColumn> columns = new ArrayList<EnterpriseColumn>();
				String data = jsonObject.getJSONObject("returnObject").getString("newsList");
				// newsList is read as raw JSON text and mapped by Gson onto EnterpriseColumn
				// objects, replacing the empty list created above.
				columns = new Gson().fromJson(data, new TypeToken<List<EnterpriseColumn>>() {
				}.getType());
				info.setColumns(columns);
				listener.OK(info);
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
