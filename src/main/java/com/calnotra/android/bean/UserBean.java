/*
 * Holds one local user record: account and login state, profile fields, and instant-messaging
 * credentials. Each instance field is a column of lq_user under its own name. Renaming, adding or
 * removing a field therefore changes the table mapping. The static serialVersionUID is not a
 * column.
 */
package com.calnotra.android.bean;

import com.calnotra.android.annotations.Column;

import java.io.Serializable;

/**
 * 用户信息。DBHelper按字段名把实例字段映射到lq_user表的列，所以实例字段必须与该表的列一一对应。
 */
public class UserBean implements Serializable {
	private static final long serialVersionUID = 1L;

	@Column(primaryKey = true)
	private int id;
	private String soundId;
	private String account;
	/** 密码(Base64) */
	private String password;
	private String imsi;
	private String headImage;
	private String nickName;
	/** 0男 1女 */
	private String sex;
	private String birthday;
	private String key;
	/** 列名为logintime */
	private long logintime;
	private int isKeepPwd;
	private int loginStatus;
	private long closeTime;
	private String imAccount;
	private String imToken;
	private String staffId;

	public UserBean() {
	}

	/**
	 * Fills only the credentials; every other field keeps its default of 0 or null.
	 */
	public UserBean(String account, String password) {
		this.account = account;
		this.password = password;
	}

	/**
	 * Fills the login-related fields. id, soundId, imsi, the profile fields, loginStatus and
	 * closeTime keep their defaults.
	 */
	public UserBean(String account, String password, String key, long loginTime, int isKeepPwd,
			String imAccount, String imToken, String staffId) {
		this.account = account;
		this.password = password;
		this.key = key;
		this.logintime = loginTime;
		this.isKeepPwd = isKeepPwd;
		this.imAccount = imAccount;
		this.imToken = imToken;
		this.staffId = staffId;
	}

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getSoundId() {
		return soundId;
	}
	public void setSoundId(String soundId) {
		this.soundId = soundId;
	}
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getImsi() {
		return imsi;
	}
	public void setImsi(String imsi) {
		this.imsi = imsi;
	}
	public String getHeadImage() {
		return headImage;
	}
	public void setHeadImage(String headImage) {
		this.headImage = headImage;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	/**
	 * The accessors are named LoginTime, while the field, and so the column, stays logintime.
	 */
	public long getLoginTime() {
		return logintime;
	}
	public void setLoginTime(long loginTime) {
		this.logintime = loginTime;
	}
	public int getIsKeepPwd() {
		return isKeepPwd;
	}
	public void setIsKeepPwd(int isKeepPwd) {
		this.isKeepPwd = isKeepPwd;
	}
	public int getLoginStatus() {
		return loginStatus;
	}
	public void setLoginStatus(int loginStatus) {
		this.loginStatus = loginStatus;
	}
	public long getCloseTime() {
		return closeTime;
	}
	public void setCloseTime(long closeTime) {
		this.closeTime = closeTime;
	}
	public String getImAccount() {
		return imAccount;
	}
	public void setImAccount(String imAccount) {
		this.imAccount = imAccount;
	}
	public String getImToken() {
		return imToken;
	}
	public void setImToken(String imToken) {
		this.imToken = imToken;
	}
	public String getStaffId() {
		return staffId;
	}
	public void setStaffId(String staffId) {
		this.staffId = staffId;
	}

	/**
	 * Lists only id, account, nickname, login time, isKeepPwd and staffId; it leaves out password,
	 * key and the instant-messaging credentials.
	 */
	@Override
	public String toString() {
		return "UserBean [id=" + id + ", account=" + account + ", nickName=" + nickName
				+ ", logintime=" + logintime + ", isKeepPwd=" + isKeepPwd + ", staffId=" + staffId + "]";
	}
}
