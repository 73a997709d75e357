/*
 * One category node with its ID, parent ID, name, picture URL, background colour and child nodes.
 * subSortList holds children of the same type and starts as an empty list, so a new instance
 * returns an empty list, not null.
 */
package com.calnotra.android.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 书籍分类
 */
public class BookColumnInfos implements Serializable {
	private static final long serialVersionUID = 1L;
	private int sortId;
	private int parentId;
	private String name;
	private String picUrl;
	private String backColor;
	private List<BookColumnInfos> subSortList = new ArrayList<BookColumnInfos>();

	public int getSortId() {
		return sortId;
	}
	public int getParentId() {
		return parentId;
	}
	public String getName() {
		return name;
	}
	public String getPicUrl() {
		return picUrl;
	}
	public String getBackColor() {
		return backColor;
	}
	public List<BookColumnInfos> getSubSortList() {
		return subSortList;
	}
}
