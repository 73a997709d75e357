/*
 * Each shelf status carries a fixed int code, returned by getValue.
 */
package com.calnotra.android.beanenum;

/**
 * 此类描述的是:书架书籍状态
 */
public enum BookStatus_Enum {
	/** 本地书籍 */
	LOCAL(1),
	/** 在线书籍 */
	ONLINE(2),
	/** 已下载 */
	DOWNLOAD(3),
	/** 推荐书籍 */
	REFERRAL(4);
	private int value;

	BookStatus_Enum(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
