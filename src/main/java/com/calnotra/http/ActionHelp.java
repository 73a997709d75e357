/*
 * Sends bookstore queries as form POSTs, each on its own new thread, and hands status, headers and
 * body bytes to a response handler. Each public query supplies its parameters and the fields that
 * enter the signature. post then adds account, timeStamp, accountType, clientType and a cid
 * signature built from the static account and loginKey. The response is delivered on the calling
 * thread's Looper when that thread has one.
 */
package com.calnotra.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.calnotra.android.bean.BookColumnInfos;
import com.calnotra.android.bean.ColumDetailNew;
import com.calnotra.android.bean.ColumnInfosNew;
import com.calnotra.android.constants.AppConfig;
import com.calnotra.android.constants.Const;
import com.calnotra.http.base.AsyncHttpResponseHandler;
import com.calnotra.http.base.ObjectHttpResponseHandler;
import com.calnotra.httpsdk.util.Base64;
import com.calnotra.httpsdk.util.NetUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * 书城请求：POST 到 Const.SERVER_URL/接口名，回调在发起请求线程的Looper上执行（同loopj）
 */
public class ActionHelp {

	/**
	 * Both fields start empty and post reads them at call time. A request made before setAccount
	 * and setLoginKey goes out with an empty account and is signed with an empty key.
	 */
	private static String loginKey = "";
	private static String account = "";

	public static void setLoginKey(String key) {
		loginKey = key;
	}

	public static void setAccount(String acc) {
		account = acc;
	}

	/** 精选栏目 */
	public static void qryBooksList(Context context, int type, ObjectHttpResponseHandler<List<ColumnInfosNew>> handler) {
		String enterpriseId = AppConfig.getEnterpriseId();
		post("qryBooksList.do", handler, enterpriseId, "enterpriseId", enterpriseId, "type", String.valueOf(type));
	}

	/** 分类 */
	public static void qryBookSortList(Context context, ObjectHttpResponseHandler<List<BookColumnInfos>> handler) {
		String enterpriseId = AppConfig.getEnterpriseId();
		post("qryBookSortList.do", handler, enterpriseId, "enterpriseId", enterpriseId);
	}

	/** 栏目下的书，分页 */
	public static void qryBooksByColumnId(Context context, int columnId, int pageNum, int length,
			ObjectHttpResponseHandler<ColumDetailNew> handler) {
		// The leading "" makes + concatenate rather than add: columnId 12, pageNum 3 and length 20
		// give "12320", not 35.
		post("qryBooksByColumnId.do", handler, "" + columnId + pageNum + length,
				"columnId", String.valueOf(columnId), "pageNum", String.valueOf(pageNum), "length", String.valueOf(length));
	}

	/** 分类下的书，分页 */
	public static void qryBookListBySort(Context context, int firstSortId, int secondSortId, int pageNum, int length,
			ObjectHttpResponseHandler<ColumDetailNew> handler) {
		String enterpriseId = AppConfig.getEnterpriseId();
		post("qryBookListBySort.do", handler, enterpriseId + firstSortId + secondSortId + pageNum + length,
				"enterpriseId", enterpriseId, "firstSortId", String.valueOf(firstSortId),
				"secondSortId", String.valueOf(secondSortId), "pageNum", String.valueOf(pageNum),
				"length", String.valueOf(length));
	}

	/**
	 * @param signFields cid 中 account+accountType+clientType+timeStamp 之后的部分
	 * @param keyValues 参数名、参数值交替
	 */
	private static void post(final String name, final AsyncHttpResponseHandler handler, String signFields,
			String... keyValues) {
		final List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		// One timeStamp is taken before the thread starts and used both as a form field and inside
		// the cid, so the two always agree.
		long timeStamp = System.currentTimeMillis();
		// keyValues must alternate name and value; an odd count throws
		// ArrayIndexOutOfBoundsException on the last name.
		for (int i = 0; i < keyValues.length; i += 2) {
			pairs.add(new BasicNameValuePair(keyValues[i], keyValues[i + 1]));
		}
		pairs.add(new BasicNameValuePair("account", account));
		pairs.add(new BasicNameValuePair("timeStamp", String.valueOf(timeStamp)));
		pairs.add(new BasicNameValuePair("accountType", Const.ACCOUNTTYPE));
		pairs.add(new BasicNameValuePair("clientType", Const.CLIENTTYPE));
		// cid is Base64(MD5(account + accountType + clientType + timeStamp + signFields +
		// loginKey)), as computed in Base64.base64Encode.
		pairs.add(new BasicNameValuePair("cid", Base64.base64Encode(
				account + Const.ACCOUNTTYPE + Const.CLIENTTYPE + timeStamp + signFields, loginKey, Const.charset)));
		// 与loopj一致：回调交给发起请求的线程的Looper（界面线程）执行，该线程没有Looper时在请求线程上执行
		final Looper looper = Looper.myLooper();
		new Thread(name) {
			@Override
			public void run() {
				HttpParams params = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(params, 20000);
				HttpConnectionParams.setSoTimeout(params, 30000);
				DefaultHttpClient client = new DefaultHttpClient(params);
				int code = 0;
				Header[] headers = null;
				byte[] body = null;
				Exception error = null;
				try {
					HttpPost post = new HttpPost(NetUtil.server(Const.SERVER_URL + "/" + name));
					post.setEntity(new UrlEncodedFormEntity(pairs, Const.charset));
					HttpResponse response = client.execute(post);
					code = response.getStatusLine().getStatusCode();
					headers = response.getAllHeaders();
					body = response.getEntity() == null ? null : EntityUtils.toByteArray(response.getEntity());
					// A non-200 status keeps its code, headers and body, which onFailure receives.
					if (code != 200) {
						error = new Exception("HTTP " + code);
					}
				} catch (Exception e) {
					// An exception discards any status, headers or body already read, so a failure
					// after the status line still reports code 0 and a null body.
					code = 0;
					headers = null;
					body = null;
					error = e;
				} finally {
					client.getConnectionManager().shutdown();
				}
				// Final copies for the Runnable. Exactly one of onSuccess or onFailure runs per
				// request.
				final int fCode = code;
				final Header[] fHeaders = headers;
				final byte[] fBody = body;
				final Exception fError = error;
				Runnable deliver = new Runnable() {
					@Override
					public void run() {
						if (fError == null) {
							handler.onSuccess(fCode, fHeaders, fBody);
						} else {
							handler.onFailure(fCode, fHeaders, fBody, fError);
						}
					}
				};
				if (looper != null) {
					new Handler(looper).post(deliver);
				} else {
					deliver.run();
				}
			}
		}.start();
	}
}
