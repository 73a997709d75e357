/*
 * Loads the current user's account profile from selVipUserInfo.do using an encrypted and signed
 * JSON envelope instead of form fields. getPostEntity wraps the user id and phone in an inner
 * request with a random serial number, DES-encrypts it, and signs the ciphertext with MD5 over the
 * DES key plus that ciphertext. doResponseXml checks retCode and verifies the reply's signature
 * the same way before decrypting. It then builds one of two AccountBean shapes depending on the
 * identity field. The user record for Const.phone_number must already be stored through UserDao
 * when the body is built.
 */
package com.calnotra.httpsdk.http.face;

import android.content.Context;
import android.util.Log;

import com.calnotra.android.bean.AccountBean;
import com.calnotra.android.constants.Const;
import com.calnotra.android.dao.UserDao;
import com.calnotra.android.utils.DESUtil;
import com.calnotra.httpsdk.constant.ResultCode;
import com.calnotra.httpsdk.http.base.AbstractHttpPostDracom;
import com.calnotra.httpsdk.http.callback.ActionListener;
import com.calnotra.httpsdk.util.MD5;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 取得账户信息
 * 
 * 面向接口
 * 
 */

public class QryNewAccountInfoAction extends AbstractHttpPostDracom {
	private final static String TAG = "QryNewAccountInfoAction";

	public QryNewAccountInfoAction(Context context,
			ActionListener actionListener) {
		super(context, "selVipUserInfo.do", actionListener);
	}
	
	@Override
	protected boolean useNew() {
		return true;
	}

	@Override
	public StringEntity getPostEntity() {
		StringEntity entity = null;
		try {
			JSONObject reqData = new JSONObject();
			Log.i("TAG", Const.phone_number);
			// The staff id comes from the locally stored user matching Const.phone_number; if the
			// DAO returns no user, this line throws before any entity is built.
			reqData.put("userID", UserDao.getInstance(context)
					.getUser(Const.phone_number).getStaffId());
			reqData.put("phone", Const.phone_number);

			// 随机流水号
			UUID uuid = UUID.randomUUID();

			JSONObject ZJRSReqData = new JSONObject();
			// The inner request carries a fixed reqCode "1000", a fresh UUID serial per call, and
			// the plain user data.
			ZJRSReqData.put("reqCode", "1000");
			ZJRSReqData.put("serialNo", uuid.toString());
			ZJRSReqData.put("reqData", reqData);

			JSONObject ZJRSRequest = new JSONObject();
			String reqDataString = DESUtil.encrypt(ZJRSReqData.toString());
			ZJRSRequest.put("reqData", reqDataString);
			// The signature is the MD5 of the DES key concatenated with the encrypted reqData
			// string, the same scheme doResponseXml uses to check replies.
			ZJRSRequest
					.put("signature", MD5.MD5Encode(DESUtil.getKey() + reqDataString));
			ZJRSRequest.put("partnerId", "PARTNER_ID_PLACEHOLDER");

			Log.d(TAG, ZJRSReqData.toString());
			Log.d(TAG,
					"MD5:"
							+ MD5.MD5Encode(DESUtil.getKey()
									+ DESUtil.encrypt(ZJRSReqData.toString())));
			
			Log.d(TAG, ZJRSRequest.toString());
			entity = new StringEntity(ZJRSRequest.toString());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// entity stays null when JSON building or string encoding throws, so callers receive null
		// in that case.
		return entity;
	}

	@Override
	public void getParameter(HashMap<String, String> parameter_map) {

	}

	@Override
	public void doResponseXml(String xml) {
		Log.i(TAG, "QryNewAccountInfoAction-->" + xml);
		println(xml);

		int result = -1;
		String msg_tip = "";
		try {
			JSONObject jsonObject = new JSONObject(xml);
			result = jsonObject.getInt("retCode");
			// Success here is retCode 0, unlike the resultCode 1000 the other actions check.
			if (result == 0) {
				Log.d(TAG, "result code ok...");
				String signature = MD5.MD5Encode(DESUtil.getKey()
						+ jsonObject.getString("retData"));
				// The signature is checked against the still-encrypted retData, so tampered or
				// mismatched data is rejected before decryption; a mismatch gives ERROR(-1,
				// "signature wrong!").
				if (signature.equals(jsonObject.getString("signature"))) {
					Log.d(TAG, "signature ok...");

					String retData = DESUtil.decrypt(jsonObject
							.getString("retData"));

					JSONObject secObject = new JSONObject(retData);
					Log.d(TAG, "retData decrypted");
					// msg_tip takes the decrypted returnObject text so that a later exception
					// reports it as the error message; before this line a failure reports "".
					msg_tip = secObject.getString("returnObject");
					// returnObject and userInfo are JSON held as strings, so each is parsed a
					// second time.
					JSONObject retObject = new JSONObject(
							secObject.getString("returnObject"));
					String identity = retObject.getString("identity");

					JSONObject userInfo = new JSONObject(
							retObject.getString("userInfo"));

					Log.i(TAG, "identity:" + identity);

					String url = retObject.getString("url");

					String qrcodeImage = userInfo.getString("qrcodeUrl");

					Log.i(TAG, "qrcodeImage:" + qrcodeImage);
					Log.i(TAG, "qrcodeUrl:" + url);
					url = url + qrcodeImage;
					Log.i(TAG, "Url:" + url);
					if (identity.equals("1")) {
						String sex = "";
						// Sex maps "男" to "0" and "女" to "1"; any other value leaves "".
						if (userInfo.getString("sex").equals("男")) {
							sex = "0";
						} else if (userInfo.getString("sex").equals("女")) {
							sex = "1";
						}
						// Identity "1" reads the vip-style fields: userId, vipName, cardNum,
						// scores and premiums, and vipId.
						AccountBean userBean = new AccountBean("1",// 身份标记
								userInfo.getInt("userId"),// 用户id
								userInfo.getString("userName"),// 用户名
								userInfo.getString("vipName"),// 用户真实名
								userInfo.getString("cardNum"),// 证件号（身份证）
								userInfo.getString("createTime"),// 创建时间
								userInfo.getString("isDelete"),// 是否删除标志
								userInfo.getString("modifyTime"),// 修改时间
								userInfo.getString("phone"),// 手机号
								userInfo.getString("vipCode"),// 工号
								userInfo.getDouble("vipScore"),// 积分
								userInfo.getDouble("premium"),// 保费
								userInfo.getDouble("rewardPremium"),// 完成保费
								userInfo.getDouble("differPremium"),// 差距保费
								url,// qrcode(二维码图片url)
								userInfo.getInt("vipId"),// 业务员id
								sex// 性别 0-男，1-女
								);
						listener.OK(userBean);
					} else if (identity.equals("2")) {
						String sex = "";
						if (userInfo.getString("sex").equals("男")) {
							sex = "0";
						} else if (userInfo.getString("sex").equals("女")) {
							sex = "1";
						}
						// Identity "2" reads the branch-style fields instead: branchNum, id,
						// mechanismNum, saleCode, saleName and userCode.
						AccountBean userBean = new AccountBean(
								"2",//客户标识
								userInfo.getLong("branchNum"),//分公司号
								userInfo.getInt("id"),//业务代码
								userInfo.getLong("mechanismNum"),//机构号
								userInfo.getString("name"),//用户名
								userInfo.getString("phone"),//手机号
								userInfo.getString("saleCode"),//工号
								userInfo.getString("saleName"),
								sex,//性别0男1女
								userInfo.getString("userCode"),//用户代码
								url
								);
						Log.i(TAG,"業務員");
						listener.OK(userBean);
					}

				} else {
					Log.d(TAG, "signature wrong!");
					listener.ERROR(-1, "signature wrong!");
				}

			} else {
				listener.ERROR(result, ResultCode.getResultText(result));
			}
		} catch (Exception e) {
			e.printStackTrace();
			// result still holds retCode, or -1 if parsing failed before it was read, so the error
			// code reflects how far parsing got.
			listener.ERROR(result, msg_tip);
		}
	}

	@Override
	protected void doRequestHeader(HashMap<String, String> header_map) {

	}

	@Override
	public void dispose() {

	}
}
