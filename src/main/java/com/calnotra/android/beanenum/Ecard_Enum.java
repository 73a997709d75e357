/*
 * Electronic card states, activate and give, each carrying a fixed code string.
 */
package com.calnotra.android.beanenum;

/**
 * 电子卡状态
 */
public enum Ecard_Enum {
	/**激活*/
	ACTIVATE("0"),
	/**赠送*/
	GIVE("1");
	
	private String value;
	private Ecard_Enum(String value){
		this.value = value;
	}
	
	public String getValue() {
		return value;
	}
}
