/*
 * A Thread base for HTTP requests. The constructor stores the context and listener and sets a 20 s
 * connect timeout and a 30 s read timeout. run() then calls the subclass's doHttp on the new
 * thread. Subclasses fill headers through doRequestHeader and report failures through HTTPERROR,
 * which prints any exception and passes only the status code on.
 */
package com.calnotra.httpsdk.http.base;

import android.content.Context;

import com.calnotra.android.constants.AppConfig;
import com.calnotra.httpsdk.http.callback.ActionListener;

import java.util.HashMap;

import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 请求基类：start() 后在工作线程执行 doHttp()，回调也在该线程上
 * 状态码约定：-1 网络未连接，0 连接超时，-3 其他异常，其余为HTTP状态码
 */
public abstract class AbstractHttpBase extends Thread {

	protected Context context;

	protected ActionListener listener;

	protected HashMap<String, String> header_map = new HashMap<String, String>();

	protected HttpParams params;

	public AbstractHttpBase(Context context, String action, ActionListener listener) {
		super(action);
		this.context = context;
		this.listener = listener;
		params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, 20000);
		HttpConnectionParams.setSoTimeout(params, 30000);
	}

	protected HashMap<String, String> getHeader() {
		// Fills the same map on every call, so a second call adds to or overwrites the first
		// call's entries rather than starting fresh.
		doRequestHeader(header_map);
		return header_map;
	}

	protected abstract void doRequestHeader(HashMap<String, String> header_map);

	public abstract void dispose();

	protected abstract void doHttp();

	@Override
	public void run() {
		doHttp();
	}

	protected void println(String msg) {
		if (AppConfig.isDebug) {
			System.out.println(getName() + ": " + msg);
		}
	}

	/** 网络错误，监听器为空时（如后台取章节）只记录 */
	protected void HTTPERROR(int statusCode, Exception e) {
		if (e != null) {
			e.printStackTrace();
		}
		if (listener != null) {
			listener.HTTPERROR(statusCode);
		}
	}
}
