/*
 * Runs one POST on its request thread and passes the response text to the subclass. doHttp checks
 * connectivity and then picks the endpoint from useNew and useReg. The body comes from
 * getPostEntity or getParameter, and headers come from getHeader. On status 200 it sends any
 * session broadcast and then calls doResponseXml. Failures go to HTTPERROR as -1, 0, -3 or the
 * HTTP status, and dispose runs last on every path.
 */
package com.calnotra.httpsdk.http.base;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.calnotra.android.constants.Const;
import com.calnotra.android.constants.DefaultConsts;
import com.calnotra.android.utils.FileUtil;
import com.calnotra.httpsdk.http.callback.ActionListener;
import com.calnotra.httpsdk.util.Base64;
import com.calnotra.httpsdk.util.NetUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 表单请求基类：
 * 普通请求 POST 到 Const.SERVER_URL/action；useReg() 时 POST 到 Const.SERVER_REG_URL + action；
 * useNew() 时把 getPostEntity() 的加密JSON POST 到 Const.SERVER_NEW_URL。
 * 返回内容交给 doResponseXml；1003（别处登录）与1001（参数为空）另发广播。
 */
public abstract class AbstractHttpPostDracom extends AbstractHttpBase {

	/**
	 * Taken when the request object is built, not when the thread runs, so a subclass signing with
	 * it uses creation time.
	 */
	protected long timeStamp = System.currentTimeMillis();

	protected Gson gson = new Gson();

	private final String action;

	private DefaultHttpClient httpClient;

	public AbstractHttpPostDracom(Context context, String action, ActionListener listener) {
		super(context, action, listener);
		this.action = action;
	}

	/** 签名：用登录返回的key */
	protected String cid(String plain) {
		return Base64.base64Encode(plain, Const.login_key, Const.charset);
	}

	public abstract void getParameter(HashMap<String, String> parameter_map);

	public abstract void doResponseXml(String xml);

	protected boolean useNew() {
		return false;
	}

	protected boolean useReg() {
		return false;
	}

	protected StringEntity getPostEntity() {
		return null;
	}

	/** 在线阅读的章节写到 FileUtil.OnlinePath(bookId) 下 */
	protected void writeOnlineXML(String bookId, String fileName, String content) {
		// fileName is appended straight to OnlinePath, so that path must end with a separator.
		// Write failures are printed and not passed on.
		File file = new File(FileUtil.OnlinePath(bookId) + fileName);
		file.getParentFile().mkdirs();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(content.getBytes(Const.charset));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
	}

	@Override
	protected void doHttp() {
		try {
			if (context != null && !NetUtil.isNetworkConnected(context)) {
				HTTPERROR(-1, null);
				return;
			}
			HttpPost post;
			if (useNew()) {
				post = new HttpPost(NetUtil.server(Const.SERVER_NEW_URL));
				// The JSON path skips getParameter and does not add accountType or clientType.
				post.setEntity(getPostEntity());
			} else {
				HashMap<String, String> parameter_map = new HashMap<String, String>();
				getParameter(parameter_map);
				if (useReg()) {
					// action is appended with no separator here, while the default URL inserts
					// "/".
					post = new HttpPost(NetUtil.server(Const.SERVER_REG_URL + action));
				} else {
					post = new HttpPost(NetUtil.server(Const.SERVER_URL + "/" + action));
					// Put after getParameter, so these two values override any the subclass stored
					// under the same keys.
					parameter_map.put("accountType", Const.ACCOUNTTYPE);
					parameter_map.put("clientType", Const.CLIENTTYPE);
				}
				List<NameValuePair> pairs = new ArrayList<NameValuePair>();
				// HashMap order is unspecified, so the form fields can go out in any order.
				for (Map.Entry<String, String> entry : parameter_map.entrySet()) {
					pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
				}
				post.setEntity(new UrlEncodedFormEntity(pairs, Const.charset));
			}
			for (Map.Entry<String, String> entry : getHeader().entrySet()) {
				post.addHeader(entry.getKey(), entry.getValue());
			}
			println("请求：" + post.getURI());
			httpClient = new DefaultHttpClient(params);
			HttpResponse response = httpClient.execute(post);
			int code = response.getStatusLine().getStatusCode();
			if (code == 200) {
				String body = EntityUtils.toString(response.getEntity(), Const.charset);
				println("返回：" + body);
				// The broadcast goes out before doResponseXml, so a receiver can act on a 1003
				// before the subclass handles the same body.
				sendResultBroadcast(body);
				doResponseXml(body);
			} else {
				HTTPERROR(code, null);
			}
		} catch (InterruptedIOException e) {
			// Socket and connect timeouts extend InterruptedIOException and map to 0. This catch
			// must come before the general one, which would otherwise take them.
			HTTPERROR(0, e);
		} catch (Exception e) {
			HTTPERROR(-3, e);
		} finally {
			// Shuts down and clears the client whether the request succeeded or threw. On the
			// early -1 return the client is still null and only dispose runs.
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
				httpClient = null;
			}
			dispose();
		}
	}

	/** 1003：帐号在别处登录；1001：必填参数为空。由 BaseActivity / BaseSimpleActivity 接收 */
	private void sendResultBroadcast(String body) {
		if (context == null) {
			return;
		}
		int resultCode;
		try {
			// A body that is not a JSON object sends no broadcast. A missing resultCode reads as
			// -1.
			resultCode = new JSONObject(body).optInt("resultCode", -1);
		} catch (Exception e) {
			return;
		}
		Intent intent;
		if (resultCode == DefaultConsts.EXCEPTION_LOGIN_CODE) {
			intent = new Intent(DefaultConsts.EXCEPTION_LOGIN_STRING);
			intent.putExtra("json", body);
		} else if (resultCode == DefaultConsts.PARAMS_EMPTY_CODE) {
			intent = new Intent(DefaultConsts.PARAMS_EMPTY_STRING);
		} else {
			return;
		}
		intent.putExtra("packageName", context.getPackageName());
		context.sendBroadcast(intent, DefaultConsts.BROADCAST_PERMISSION);
	}
}
