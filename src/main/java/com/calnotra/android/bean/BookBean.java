/*
 * Describes one book record: ids, name, type, current chapter and word position, local path, cover
 * and catalogue URLs, server ids, online and sync codes, and start and end times. All fields are
 * public and there are no accessors. id is marked as the primary key through the project's Column
 * annotation.
 */
package com.calnotra.android.bean;

import com.calnotra.android.annotations.Column;

import java.io.Serializable;

public class BookBean implements Serializable {
	private static final long serialVersionUID = 7757810864895451576L;
	@Column(primaryKey=true)
	public int id;
	public int status;
	public long book_id;// "book_id":1000,
	public String book_name;// "book_name":"钢铁是怎样炼成的",
	public int book_type;// "book_type":1
	public long chapter_id;// "chapter_id":20000
	public String path;// 书籍存放的路径
	public String author;
	public String account;
	public String create_time;
	/**书籍封面*/
	public String logo_url;
	/**目录部分*/
    public String ncxUrl;
    public String chapterName;
    
    public long server_id;
    public long server_chapterid;
    public int isOnline; // 0 下载的 1 线上书籍
    public int syncStatus; // 0 未同步 1 同步 2 删除
    public long startTime;
    public long endTime;
    /**
     * These values match the codes noted on syncStatus and isOnline. Because int fields default to
     * 0, a newly built BookBean starts as NO_SYNC and NO_ONLINE.
     */
    public final static int NO_SYNC = 0;
    public final static int SYNC = 1;
    public final static int DELETE = 2;
    public final static int NO_ONLINE = 0;
    public final static int ONLINE = 1;
    
    public int word_index; // 位置索引
    
    public BookBean(){}
   
	/**
	 * Leaves id, ncxUrl, chapterName, the server ids, startTime, endTime and word_index at their
	 * defaults.
	 */
	public BookBean(int status, long book_id, String book_name, int book_type,
			long chapter_id, String path, String author, String account,
			String create_time, String logo_url) {
		super();
		this.status = status;
		this.book_id = book_id;
		this.book_name = book_name;
		this.book_type = book_type;
		this.chapter_id = chapter_id;
		this.path = path;
		this.author = author;
		this.account = account;
		this.create_time = create_time;
		this.logo_url = logo_url;
	}

	/**
	 * Sets only book_id, book_name, account and create_time. status, id and word_index stay 0, and
	 * path, author and logo_url stay null.
	 */
	public BookBean(long book_id, String book_name, String account,
			String create_time) {
		super();
		this.book_id = book_id;
		this.book_name = book_name;
		this.account = account;
		this.create_time = create_time;
	}

	@Override
	public String toString() {
		return "BookBean [id=" + id + ", status=" + status + ", book_id="
				+ book_id + ", book_name=" + book_name + ", book_type="
				+ book_type + ", path=" + path + ", author=" + author
				+ ", chapter_id=" + chapter_id + ", word_index=" + word_index
				+ ", account=" + account + ", create_time=" + create_time
				+ ", logo_url=" + logo_url + ", ncxUrl=" + ncxUrl
				+ ", chapterName=" + chapterName + ", server_id=" + server_id
				+ ", server_chapterid=" + server_chapterid + ", isOnline="
				+ isOnline + ", syncStatus=" + syncStatus + ", startTime="
				+ startTime + ", endTime=" + endTime + "]";
	}
}
