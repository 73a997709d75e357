/*
 * Shared content fields plus the source label and the layoutType code, both read-only.
 */
package com.calnotra.android.bean;

/**
 * 单条资讯
 */
public class SingleNews extends BaseDataJson {
	private static final long serialVersionUID = 1L;
	private String fromSource;
	/** 1无图 2大图 3左图 4右图 */
	private int layoutType;

	public String getFromSource() {
		return fromSource;
	}
	public int getLayoutType() {
		return layoutType;
	}
}
