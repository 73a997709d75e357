/*
 * Holds one chapter's text in content, read through its only getter.
 */
package com.calnotra.android.bean;

import java.io.Serializable;

/**
 * 章节内容
 */
public class ChapterInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String content;

	public String getContent() {
		return content;
	}
}
