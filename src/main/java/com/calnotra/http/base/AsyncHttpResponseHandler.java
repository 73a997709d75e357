/*
 * Base for response callbacks. Subclasses implement onSuccess and onFailure, and ActionHelp.post
 * calls exactly one of them per request with the status, headers and raw body. getResponseString
 * turns those bytes into text.
 */
package com.calnotra.http.base;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

/**
 * 响应处理基类：ActionHelp 在请求线程上回调 onSuccess / onFailure
 */
public abstract class AsyncHttpResponseHandler {

	private String charset = "UTF-8";

	public AsyncHttpResponseHandler() {
	}

	public void setCharset(String charset) {
		this.charset = charset;
	}

	public String getCharset() {
		return charset == null ? "UTF-8" : charset;
	}

	public static String getResponseString(byte[] stringBytes, String charset) {
		try {
			String text = stringBytes == null ? null : new String(stringBytes, charset);
			// Strips a leading byte order mark so text starting with U+FEFF still parses. An
			// unsupported charset name gives null.
			return text != null && text.startsWith("\ufeff") ? text.substring(1) : text;
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	public abstract void onSuccess(int statusCode, Header[] headers, byte[] responseBody);

	public abstract void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error);
}
