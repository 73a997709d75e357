/*
 * Delegates to the httpsdk ResultCode table, so both classes give the same text for a code.
 */
package com.calnotra.http;

public class ResultCode {

	public static String getResultText(int code) {
		return com.calnotra.httpsdk.constant.ResultCode.getResultText(code);
	}
}
