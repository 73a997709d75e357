/*
 * Sends a content download request for one item and hands the parsed download details to the
 * listener. The constructor stores the item id and download type and passes the endpoint name and
 * listener to AbstractHttpPostDracom. getParameter fills the form fields, and doResponseXml turns
 * the JSON reply into either a DownLoadInfo or an error callback. The inherited timeStamp is read
 * for both the timeStamp field and the cid input.
 */
package com.calnotra.httpsdk.http.face;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.calnotra.android.bean.DownLoadInfo;
import com.calnotra.android.constants.AppConfig;
import com.calnotra.android.constants.Const;
import com.calnotra.httpsdk.constant.ResultCode;
import com.calnotra.httpsdk.http.base.AbstractHttpPostDracom;
import com.calnotra.httpsdk.http.callback.ActionListener;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 内容下载action<br>
 * */
public class DownLoadContentAction extends AbstractHttpPostDracom{
	/*图书id*/
	private long contentId;
	/*下载类型*/
	private String downType;
	public DownLoadContentAction(Context context, long contentId, String downType, ActionListener listener) {
		super(context, "downLoadContent.do", listener);
		this.contentId = contentId;
		this.downType = downType;
	}

	@Override
	public void getParameter(HashMap<String, String> parameter_map) {
		parameter_map.put("account", Const.phone_number);
		parameter_map.put("timeStamp", String.valueOf(timeStamp));
		parameter_map.put("enterpriseId", AppConfig.getEnterpriseId());
		parameter_map.put("contentId", String.valueOf(contentId));
		parameter_map.put("downType", downType);
		// The cid input lists the account, a fixed string, the timestamp, the content id and the
		// download type, in the same order as the fields above.
		parameter_map.put("cid", cid(Const.phone_number + "1android_1.0.9" + timeStamp + contentId + downType));
	}

	@Override
	protected void doRequestHeader(HashMap<String, String> header_map) {}
	@Override
	public void doResponseXml(String xml) {
		println(xml);
		try {
			JSONObject jsonObject = new JSONObject(xml);
			int result = jsonObject.getInt("resultCode");
			// Only resultCode 1000 yields a DownLoadInfo parsed from returnObject; any other code
			// goes to ERROR with the text ResultCode gives for it.
			if(result == 1000){
				DownLoadInfo downLoadInfo = gson.fromJson(jsonObject.getString("returnObject"), new TypeToken<DownLoadInfo>(){}.getType());	
				listener.OK(downLoadInfo);
			}else{
				listener.ERROR(result, ResultCode.getResultText(result));
			}
		} catch (Exception e) {
			// A reply that isn't JSON or lacks resultCode or returnObject ends here as ERROR(-1,
			// message), and so does an exception thrown inside listener.OK.
			e.printStackTrace();
			listener.ERROR(-1, e.getMessage());
		}
	}
	@Override
	public void dispose() {}
}
