/*
 * A page of BookInfo entries. The constructor fills the four inherited paging values, and
 * bookInfos is attached separately through setBookInfos.
 */
package com.calnotra.android.bean;

import java.util.List;

/**
 * 栏目书籍分页
 */
public class ColumnDetail extends PageDto {
	private static final long serialVersionUID = 1L;
	private List<BookInfo> bookInfos;

	public ColumnDetail(int page, int pageNum, int totalNum, int totalPage) {
		super(page, pageNum, totalNum, totalPage);
	}

	public List<BookInfo> getBookInfos() {
		return bookInfos;
	}
	public void setBookInfos(List<BookInfo> bookInfos) {
		this.bookInfos = bookInfos;
	}
}
