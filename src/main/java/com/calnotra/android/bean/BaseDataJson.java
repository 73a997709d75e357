/*
 * Read-only fields shared by content items such as SingleBook and SingleNews, which extend this
 * class. There are no setters, so values come only from deserialization; missing counts and IDs
 * read as 0, and missing strings as null.
 */
package com.calnotra.android.bean;

import java.io.Serializable;

/**
 * 区域内容的公共字段
 */
public class BaseDataJson implements Serializable {
	private static final long serialVersionUID = 1L;
	private String title;
	private String shortDesc;
	private String coverImageUrl;
	private int commentNum;
	private String htmlUrl;
	private long modelContentDetailId;

	public String getTitle() {
		return title;
	}
	public String getShortDesc() {
		return shortDesc;
	}
	public String getCoverImageUrl() {
		return coverImageUrl;
	}
	public int getCommentNum() {
		return commentNum;
	}
	public String getHtmlUrl() {
		return htmlUrl;
	}
	public long getModelContentDetailId() {
		return modelContentDetailId;
	}
}
