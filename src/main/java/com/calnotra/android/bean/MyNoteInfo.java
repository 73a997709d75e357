/*
 * Pairs a book's database id and content id with its note count; the constructor sets all three
 * values, and the setters can change them later.
 */
package com.calnotra.android.bean;

import java.io.Serializable;

/**
 * 获取电子书批注数量管理bean
 *
 */
public class MyNoteInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private  long book_db_id;
	private  String contentId;
	private int noteCount;  //笔记数量

	public String getContentId() {
		return contentId;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	public int getNoteCount() {
		return noteCount;
	}

	public void setNoteCount(int noteCount) {
		this.noteCount = noteCount;
	}

	public long getBook_db_id() {
		return book_db_id;
	}

	public void setBook_db_id(long book_db_id) {
		this.book_db_id = book_db_id;
	}
	
	/**
	 * This is the only constructor, so every instance needs all three values at creation; no
	 * no-argument form exists.
	 */
	public MyNoteInfo(long book_db_id,String contentId,int noteCount){
		this.book_db_id =book_db_id;
		this.contentId =contentId;
		this.noteCount =noteCount;
	}
	
	
}
