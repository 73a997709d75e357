/*
 * Book types, each mapped to the fixed numeric code string that getValue returns.
 */
package com.calnotra.android.beanenum;

/**
 * 此类描述的是:图书类型
 */

public enum BookType_Enum {
	BOOK("1"), MAGAZINE("2"), SERIAL("3"), UMD("4"), LISTEN("5"), TEXT("6");
	private String value;

	BookType_Enum(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
