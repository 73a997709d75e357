/*
 * Read-only result of a login call: session key, user role, instant-messaging account and token,
 * and staff ID. There are no setters, so values arrive only through deserialization. toString
 * prints every field except token.
 */
package com.calnotra.android.bean;

import java.io.Serializable;

/**
 * 登录返回信息(userLogin.do的returnObject)
 */
public class LoginInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 登录key */
	private String key;
	private String userRole;
	/** 网易云帐号 */
	private String accId;
	/** 网易云token */
	private String token;
	private String staffId;

	public String getKey() {
		return key;
	}
	public String getUserRole() {
		return userRole;
	}
	public String getAccId() {
		return accId;
	}
	public String getToken() {
		return token;
	}
	public String getStaffId() {
		return staffId;
	}

	@Override
	public String toString() {
		return "LoginInfo [key=" + key + ", userRole=" + userRole + ", accId=" + accId + ", staffId=" + staffId + "]";
	}
}
