/*
 * Paging fields plus one page of search-result BookInfo entries in books.
 */
package com.calnotra.android.bean;

import java.util.List;

/**
 * 书籍搜索结果分页
 */
public class ResultColumninfos extends PageDto {
	private static final long serialVersionUID = 1L;
	private List<BookInfo> books;

	public List<BookInfo> getBooks() {
		return books;
	}
	public void setBooks(List<BookInfo> books) {
		this.books = books;
	}
}
