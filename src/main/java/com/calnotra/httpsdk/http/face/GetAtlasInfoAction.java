/*
 * Requests one page of images from an image library by id and delivers them, with the paging
 * figures, in a single AtlasColumnInfo. The constructor keeps the library id, page number and page
 * size, and getParameter sends them along with the account and timestamp. doResponseXml reads
 * returnObject twice: once for the imageList array and once for the page object.
 */
package com.calnotra.httpsdk.http.face;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calnotra.android.bean.AtlasColumnInfo;
import com.calnotra.android.bean.AtlasInfo;
import com.calnotra.android.constants.Const;
import com.calnotra.httpsdk.constant.ResultCode;
import com.calnotra.httpsdk.http.base.AbstractHttpPostDracom;
import com.calnotra.httpsdk.http.callback.ActionListener;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 根据图库ID获取图片集请求<br>
 * 
 * */
public class GetAtlasInfoAction extends AbstractHttpPostDracom{
	/*图库id*/
	private long atlasId;
	/*	起始页码	*/
	private int pageNum;
	/*	每页行数	*/
	private int length;

	public GetAtlasInfoAction(Context context, long atlasId, int pageNum, int length, ActionListener listener) {
		super(context, "qryImageList.do", listener);
		this.atlasId = atlasId;
		this.pageNum = pageNum;
		this.length = length;
	}

	@Override
	public void getParameter(HashMap<String, String> parameter_map) {
		parameter_map.put("account", Const.phone_number);
		parameter_map.put("timeStamp", String.valueOf(timeStamp));
		parameter_map.put("atlasId", String.valueOf(atlasId));
		parameter_map.put("pageNum", String.valueOf(pageNum));
		parameter_map.put("length", String.valueOf(length));
		// The cid input appends atlasId, pageNum and length as plain decimal text. With atlasId 7,
		// pageNum 1 and length 20, the string after the timestamp is "7120".
		parameter_map.put("cid", cid(Const.phone_number + "1android_1.0.9" + timeStamp + atlasId + pageNum + length));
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
				// imageList is read as a string and handed to a new Gson, so it must be a JSON
				// array of AtlasInfo objects; a missing key throws and ends in the catch.
				List<AtlasInfo> AtlasInfos = new Gson().fromJson(jsonObject.getJSONObject("returnObject").getString("imageList"), new TypeToken<List<AtlasInfo>>(){}.getType());	
				JSONObject object = jsonObject.getJSONObject("returnObject").getJSONObject("page");
				// The paging numbers are copied one by one from returnObject.page, and getInt
				// throws if any of page, totalPage, pageNum or totalNum is missing.
				AtlasColumnInfo atlasColumnInfo = new AtlasColumnInfo();
				atlasColumnInfo.setPage(object.getInt("page"));
				atlasColumnInfo.setTotalPage(object.getInt("totalPage"));
				atlasColumnInfo.setPageNum(object.getInt("pageNum"));
				atlasColumnInfo.setTotalNum(object.getInt("totalNum"));
				atlasColumnInfo.setAtlasList(AtlasInfos);
				listener.OK(atlasColumnInfo);
			}else{
				listener.ERROR(result, ResultCode.getResultText(result));
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including one thrown from listener.OK, is reported as -1 with the
			// exception message.
			listener.ERROR(-1, e.getMessage());
		}
	}

	@Override
	public void dispose() {}
}
