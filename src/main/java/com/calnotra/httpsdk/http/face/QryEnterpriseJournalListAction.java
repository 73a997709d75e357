/*
 * Fetches one page of enterprise journals and passes a JournalInfo to the listener. That object
 * holds the paging counters and the JournalColumn list parsed from returnObject.journalList.
 * getParameter sends the account, time stamp, enterprise ID and paging values with a cid over
 * them. doResponseXml treats resultCode 1000 as success.
 */
package com.calnotra.httpsdk.http.face;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calnotra.android.bean.JournalColumn;
import com.calnotra.android.bean.JournalInfo;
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
 * 联网查询企业内部刊
 */
public class QryEnterpriseJournalListAction extends AbstractHttpPostDracom {
	private int pageNum;
	private int length;

	public QryEnterpriseJournalListAction(Context context, int pageNum,
			int length, ActionListener listener) {
		super(context, "qryEnterpriseJournalList.do", listener);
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
		parameter_map.put("enterpriseId", AppConfig.getEnterpriseId());
		parameter_map.put("pageNum", String.valueOf(pageNum));
		parameter_map.put("length", String.valueOf(length));
		// The cid input order is phone number, fixed literal, time stamp, enterprise ID, pageNum
		// and length, with no separators.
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
		try {
			JSONObject object = new JSONObject(xmlString);
			// Prints the parsed reply again through System.out, in addition to println above.
			System.out.println("企业内刊："+object.toString());
			int resultCode = object.getInt("resultCode");
			if (resultCode == 1000) {
				JournalInfo resultInfos = new JournalInfo();
				// The counters come from returnObject.page, and the list comes from journalList
				// next to it.
				JSONObject jsonObject = object.getJSONObject("returnObject")
						.getJSONObject("page");
				resultInfos.setTotalPage(jsonObject.getInt("totalPage"));
				resultInfos.setPage(jsonObject.getInt("page"));
				resultInfos.setPageNum(jsonObject.getInt("pageNum"));
				resultInfos.setTotalNum(jsonObject.getInt("totalNum"));
				List<JournalColumn> columns = new ArrayList<JournalColumn>();
				Gson gson = new Gson();
				columns = gson.fromJson(object.getJSONObject("returnObject")
						.getString("journalList"),
						new TypeToken<List<JournalColumn>>() {
						}.getType());
				resultInfos.setColumns(columns);
				listener.OK(resultInfos);
			} else {
				listener.ERROR(resultCode, ResultCode.getResultText(resultCode));
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Unlike the card order query, any failure reports -1 here, even after resultCode 1000
			// was read.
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
