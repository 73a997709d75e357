/*
 * Shared content fields plus the book's ID and its BookInfo, both read-only.
 */
package com.calnotra.android.bean;

/**
 * 单本书
 */
public class SingleBook extends BaseDataJson {
	private static final long serialVersionUID = 1L;
	private long bookId;
	private BookInfo bookInfo;

	public long getBookId() {
		return bookId;
	}
	public BookInfo getBookInfo() {
		return bookInfo;
	}
}
