/*
 * Message positions, such as bookshelf or notification, each mapped to a code string.
 */
package com.calnotra.android.beanenum;

public enum MessagePosition_enum {
	BOOKSHELF("1"), ENTERPRISE("2"), NOTIFICATION("3"),MESSAGE("4");

	private String value;

	MessagePosition_enum(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
