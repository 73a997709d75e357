/*
 * Posts delReadBook.do for one contentId under the account in Const.phone_number. The reply is
 * handled as in AddReadBookAction: resultCode 1000 gives OK(true), and other codes give ERROR with
 * ResultCode text.
 */
package com.calnotra.httpsdk.http.face;

import android.content.Context;

import com.calnotra.android.constants.AppConfig;
import com.calnotra.android.constants.Const;
import com.calnotra.httpsdk.constant.ResultCode;
import com.calnotra.httpsdk.http.base.AbstractHttpPostDracom;
import com.calnotra.httpsdk.http.callback.ActionListener;

import java.util.HashMap;

import org.json.JSONObject;

public class DelReadBookAction extends AbstractHttpPostDracom {
	private long contentId;// 资源id

	public DelReadBookAction(Context context, long contentId,
			ActionListener listener) {
		super(context, "delReadBook.do", listener);

		this.contentId = contentId;
	}

	@Override
	public void getParameter(HashMap<String, String> parameter_map) {
		parameter_map.put("account", Const.phone_number);
		parameter_map.put("timeStamp", String.valueOf(timeStamp));
		parameter_map.put("contentId", String.valueOf(contentId));
		parameter_map.put("enterpriseId", AppConfig.getEnterpriseId());
		
		// The cid input ends with contentId. For example, contentId 42 appends "42" right after
		// the enterprise id.
		parameter_map.put("cid", cid(Const.phone_number
				+ "1android_1.0.9" + timeStamp + AppConfig.getEnterpriseId()
				+ contentId));
	}

	@Override
	public void doResponseXml(String xml) {
		println("DelReadBookAction --> "+xml);
		try {
			JSONObject jsonObject = new JSONObject(xml);
			int resultCode = jsonObject.getInt("resultCode");
			if (resultCode == 1000) {
				listener.OK(true);
			} else {
				listener.ERROR(resultCode, ResultCode.getResultText(resultCode));
			}
		} catch (Exception e) {
			// Exceptions, including any thrown from the listener, report ERROR(-1, message).
			e.printStackTrace();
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
