/*
 * Maps server result codes to user-facing messages. Any unlisted code becomes a generic failure
 * text that carries the number: 1234 gives "请求失败(1234)".
 */
package com.calnotra.httpsdk.constant;

/**
 * 服务器返回码对应的提示文字
 */
public class ResultCode {

	public static String getResultText(int code) {
		switch (code) {
		case 1000:
			return "成功";
		case 1001:
			return "必填参数为空";
		case 1003:
			return "您的帐号已在别处登录";
		case 1101:
			return "您的服务已到期";
		case 1102:
			return "密码错误";
		case 1103:
			return "当前密码错误";
		case 2100:
			return "绑定失败";
		case 2101:
			return "新用户已创建";
		case 2102:
			return "书券已过期";
		case 3003:
			return "图集不存在";
		case 9997:
			return "帐号已被锁定";
		default:
			return "请求失败(" + code + ")";
		}
	}
}
