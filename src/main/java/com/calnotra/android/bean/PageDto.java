/*
 * Four int paging values shared by the page beans in this package, each with a getter and setter.
 */
package com.calnotra.android.bean;

import java.io.Serializable;

/**
 * 分页信息
 */
public class PageDto implements Serializable {
	private static final long serialVersionUID = 1L;
	private int page;
	private int pageNum;
	private int totalNum;
	private int totalPage;

	/**
	 * Leaves every value at 0; subclasses without their own constructor, such as AtlasColumnInfo,
	 * go through it.
	 */
	public PageDto() {
	}

	public PageDto(int page, int pageNum, int totalNum, int totalPage) {
		this.page = page;
		this.pageNum = pageNum;
		this.totalNum = totalNum;
		this.totalPage = totalPage;
	}

	public int getPage() {
		return page;
	}
	public void setPage(int page) {
		this.page = page;
	}
	public int getPageNum() {
		return pageNum;
	}
	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}
	public int getTotalNum() {
		return totalNum;
	}
	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}
	public int getTotalPage() {
		return totalPage;
	}
	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}
}
