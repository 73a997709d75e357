/*
 * Updates the signed-in account's profile, sending only the fields that were given. The six
 * profile values are fixed at construction. getParameter always sends the account, timestamp,
 * enterprise id and cid, and adds each profile field only when Util.isNotEmpty accepts it, so a
 * rejected value leaves that field out of the request. doResponseXml passes the raw reply on when
 * it succeeds.
 */
package com.calnotra.httpsdk.http.face;

import android.content.Context;
import android.util.Log;

import com.calnotra.android.constants.AppConfig;
import com.calnotra.android.constants.Const;
import com.calnotra.android.utils.Util;
import com.calnotra.httpsdk.constant.ResultCode;
import com.calnotra.httpsdk.http.base.AbstractHttpPostDracom;
import com.calnotra.httpsdk.http.callback.ActionListener;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 更新用户信息<br>
 * 空的参数不会提交
 * <p>
 * */
public class ModAccountInfoAction extends AbstractHttpPostDracom{
	/*昵称*/
	private String nickName;
	/*性别*/
	private String sex;
	/*生日*/
	private String birthday;
	/*联系手机*/
	private String contactPhone;
	/*联系邮箱*/
	private String contactMail;
	/*联系地址*/
	private String contactAddress;

	public ModAccountInfoAction(final Context context, final String nickName, final String sex,
			final String birthday, final String contactPhone, final String contactMail,
			final String contactAddress, final ActionListener listener) {
		super(context, "modAccountInfo.do", listener);
		this.nickName = nickName;
		this.sex = sex;
		this.birthday = birthday;
		this.contactPhone = contactPhone;
		this.contactMail = contactMail;
		this.contactAddress = contactAddress;
	}

	@Override
	public void getParameter(final HashMap<String, String> parameter_map) {
		parameter_map.put("account", Const.phone_number);
		parameter_map.put("timeStamp", String.valueOf(timeStamp));
		// Each profile field is checked on its own. If only nickName and sex are accepted, the
		// request carries six fields: account, timeStamp, nickName, sex, enterpriseId and cid.
		if(Util.isNotEmpty(nickName))	{parameter_map.put("nickName", nickName);}
		if(Util.isNotEmpty(sex))	{parameter_map.put("sex", sex);	}
		if(Util.isNotEmpty(birthday))	{parameter_map.put("birthday", birthday);	}
		if(Util.isNotEmpty(contactPhone))	{parameter_map.put("contactPhone", contactPhone);	}
		if(Util.isNotEmpty(contactMail))	{parameter_map.put("contactMail", contactMail);	};
		if(Util.isNotEmpty(contactAddress))	{parameter_map.put("contactAddress", contactAddress);	};
		parameter_map.put("enterpriseId", AppConfig.getEnterpriseId());
		// The cid input holds none of the profile values, so it is the same whichever fields are
		// sent.
		parameter_map.put("cid", cid(Const.phone_number + "1android_1.0.9" + timeStamp));
	}

	@Override
	protected void doRequestHeader(final HashMap<String, String> header_map) {}
	@Override
	public void doResponseXml(final String xml) {
		Log.i("Main", xml);
		println(xml);
		try {
			final JSONObject jsonObject = new JSONObject(xml);
			final int result = jsonObject.getInt("resultCode");
			// Success passes the raw reply string on; any other code is mapped to text through
			// ResultCode.
			if(result == 1000){
				listener.OK(xml);
			}else{
				listener.ERROR(result, ResultCode.getResultText(result));
			}
		} catch (final Exception e) {
			e.printStackTrace();
			// JSON parse failures and exceptions from OK are reported as -1 with the exception
			// message.
			listener.ERROR(-1, e.getMessage());
		}
	}

	@Override
	public void dispose() {}
}
