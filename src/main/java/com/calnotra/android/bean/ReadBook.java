/*
 * Holds one reading record in public fields and converts it into a BookBean for local storage;
 * toString gives a one-line dump for logging.
 */
package com.calnotra.android.bean;

import com.calnotra.android.beanenum.BookStatus_Enum;
import com.calnotra.android.constants.Const;

import java.io.Serializable;

public class ReadBook implements Serializable {
	
	private static final long serialVersionUID = 7607540694513015180L;
	public long id;
	public long bookId;
	public int isOnline;
	public String bookName;
	public String author;
	public int contentType;
	public String logoURL;
	public String ncxUrl;
	public long chapterId;// 章节
	public String chapterName;
	public long createTime;//create_time 
	
	public String account;
	public long enterpriseId;
	
	/**
	 * account is filled from Const.phone_number, not from this object's account field. id becomes
	 * server_id, chapterId becomes server_chapterid, and createTime becomes a decimal string (1500
	 * gives "1500"). syncStatus is fixed at 1 and status at the ONLINE value, and enterpriseId is
	 * not carried over.
	 */
	public BookBean toBookBean(){
		BookBean bean = new BookBean();
		bean.account = Const.phone_number;
		bean.book_id=bookId;
		bean.book_name=bookName;
		bean.author=author;
		bean.book_type=contentType;
		bean.create_time=String.valueOf(createTime);
		bean.isOnline=isOnline;
		bean.syncStatus=1;
		bean.logo_url=logoURL;
		bean.server_id = id;
		bean.server_chapterid = chapterId ;
		bean.status=BookStatus_Enum.ONLINE.getValue();
		bean.ncxUrl=ncxUrl;
		bean.chapterName=chapterName;
		return bean;
	}
	
	@Override
	public String toString() {
		// author and ncxUrl are left out of this text, so two records that differ only in those
		// fields print the same.
		return "ReadBook [id=" + id + ", bookId=" + bookId + ", isOnline="
				+ isOnline + ", bookName=" + bookName + ", contentType="
				+ contentType + ", logoURL=" + logoURL + ", chapterId="
				+ chapterId + ", chapterName=" + chapterName + ", createTime="
				+ createTime + ", account=" + account + ", enterpriseId=" + enterpriseId
				+ "]";
	}
}
