/*
 * Holds one column: its name, id, first-level sort id and the BookInfo entries listed under it,
 * through plain getters, setters and a toString.
 */
package com.calnotra.android.bean;

import java.io.Serializable;
import java.util.List;

/**
 * @ClassName: ColumnInfos
 * @Description: 专栏
 */
public class ColumnInfos implements Serializable {

	private static final long serialVersionUID = 146057907232713718L;
	/**
	 * 专栏名称
	 */
	private String columnName;

	/**
	 * 子目录信息
	 */
	private List<BookInfo> bookInfos;
	/**
	 * 专栏ID
	 */
	private int columnId;
	/**
	 * 栏目编号(一级分类)
	 */
	private int firstSortId;

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public List<BookInfo> getBookInfos() {
		return bookInfos;
	}

	public void setBookInfos(List<BookInfo> bookInfos) {
		this.bookInfos = bookInfos;
	}

	public int getColumnId() {
		return columnId;
	}

	public void setColumnId(int columnId) {
		this.columnId = columnId;
	}

	public int getFirstSortId() {
		return firstSortId;
	}

	public void setFirstSortId(int firstSortId) {
		this.firstSortId = firstSortId;
	}

	@Override
	public String toString() {
		// Joining bookInfos calls the list's toString, which calls BookInfo.toString on each
		// entry, so output grows with the list; a null list prints as "null".
		return "ColumnInfos [columnName=" + columnName + ", bookInfos="
				+ bookInfos + ", columnId=" + columnId + ", firstSortId="
				+ firstSortId + "]";
	}

}
