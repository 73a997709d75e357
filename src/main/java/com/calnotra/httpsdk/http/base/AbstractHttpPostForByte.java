/*
 * Sends a byte array as the body of an HTTP POST and hands the outcome to a subclass. doHttp calls
 * getUrl, which fills the query map through getParameter and appends it to a URL built from the
 * action name. It then copies the inherited headers onto the request, posts the bytes from
 * getRequsetByte, and on status 200 passes the result-code header, the TimeStamp header and the
 * UTF-8 body to doResponseXml. Other statuses and any exception go to HTTPERROR. DoDispose then
 * aborts the request and drops the header map, listener and context.
 */
package com.calnotra.httpsdk.http.base;

import android.content.Context;
import android.net.Uri;

import com.calnotra.httpsdk.http.callback.ActionListener;
import com.calnotra.httpsdk.util.Util;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URI;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public abstract class AbstractHttpPostForByte extends AbstractHttpBase {

	private String action;

	public AbstractHttpPostForByte(Context context, String action,
			ActionListener listener) {
		super(context, action, listener);
		this.action = action;
	}

	/**
	 * Filled by getParameter on every getUrl call and never cleared here, so entries from an
	 * earlier call remain in later URLs.
	 */
	private HashMap<String, String> parameter_map = new HashMap<String, String>();

	protected abstract void getParameter(HashMap<String, String> parameters);

	/**
	 * Example: parameters {id=7, name="a b"} give "?id=7&name=a%20b", in HashMap iteration order.
	 * Only values pass through Uri.encode; keys are appended as they are.
	 */
	public  String getUrl() {
		String urls = "";
		getParameter(parameter_map);
		// With an empty map no "?" is added, so the URL is just the base plus the action.
		if (parameter_map != null && !parameter_map.isEmpty()) {

			urls += "?";
			Iterator<Map.Entry<String, String>> its = parameter_map.entrySet()
					.iterator();
			while (its.hasNext()) {
				Map.Entry<String, String> entry = its.next();
				urls += entry.getKey() + "=" + Uri.encode(entry.getValue()) + "&";
			}
			// Drops the trailing "&" left by the loop.
			urls = urls.substring(0, urls.length() - 1);
		}

		println("请求URL：http://203.0.113.10:8080/server/" + action + urls);
		return "http://203.0.113.10:8080/server/" + action + urls;
	}

	public abstract void doResponseXml(int newResultCode, String newTimeStamp,
			String newResponse);

	/**
	 * Must not return null: bt.length would throw, and the catch reports that as -3.
	 */
	protected abstract byte[] getRequsetByte();

	private HttpPost requestPost;

	private HttpResponse response;

	private HttpClient httpClient;

	private String resultCode;
	private String timeStamp;

	@Override
	protected void doHttp() {

		try {
			httpClient = new DefaultHttpClient(params);
			requestPost = new HttpPost(URI.create(getUrl()));

			Iterator<Map.Entry<String, String>> shs = getHeader().entrySet()
					.iterator();
			while (shs.hasNext()) {
				Map.Entry<String, String> entry = shs.next();
				println("key:" + entry.getKey() + " value:" + entry.getValue());

				requestPost.addHeader(entry.getKey(), entry.getValue());
			}
			byte[] bt = getRequsetByte();

			InputStream instream = new ByteArrayInputStream(bt);
			// Passing the array length fixes the entity's content length to the exact byte count.
			InputStreamEntity inputStreamEntity = new InputStreamEntity(
					instream, bt.length);
			requestPost.setEntity(inputStreamEntity);
			response = httpClient.execute(requestPost);
			Header[] hes = response.getAllHeaders();
			for (Header he : hes) {
				println("[header]:" + he.getName() + " " + he.getValue());
			}
			int code = response.getStatusLine().getStatusCode();
			println("code:" + code);
			if (code == 200) {

				// getFirstHeader returns null when the header is absent, so getValue throws; the
				// catch ignores that and leaves the field as it was.
				try {
					resultCode = response.getFirstHeader("result-code")
							.getValue();
				} catch (NullPointerException e) {

				}
				try {
					timeStamp = response.getFirstHeader("TimeStamp").getValue();

				} catch (NullPointerException e) {

				}
				// A missing or empty result-code becomes -1. A non-numeric value throws
				// NumberFormatException, which the outer catch reports as -3, as it does for
				// exceptions thrown from doResponseXml.
				doResponseXml(
						Integer.parseInt(Util.isEmpty(resultCode) ? "-1"
								: resultCode),
						timeStamp,
						new String(EntityUtils.toByteArray(response.getEntity()), "UTF-8"));

			} else {
				// The real status is passed on, for example 404 or 500.
				HTTPERROR(code, null);
			}

		} catch (Exception e) {
			HTTPERROR(-3, e);
		} finally {
			// Runs after every outcome, so the callbacks above always run before cleanup.
			DoDispose();
		}
	}

	/**
	 * Aborting the post releases its connection. dispose() runs before context is cleared.
	 */
	private void DoDispose() {
		if (response != null) {
			response = null;
		}
		if (requestPost != null) {
			requestPost.abort();
		}
		if (httpClient != null) {
			httpClient = null;
		}
		if (header_map != null) {
			header_map.clear();
			header_map = null;
		}

		if (listener != null) {
			listener = null;
		}
		dispose();
		this.context = null;

	}

}
