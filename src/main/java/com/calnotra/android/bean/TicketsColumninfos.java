/*
 * Paging fields plus a cardList of BookTicketRecordInfo that has a setter but no getter.
 */
package com.calnotra.android.bean;

import java.util.List;

/**
 * 书券订购记录分页
 */
public class TicketsColumninfos extends PageDto {
	private static final long serialVersionUID = 1L;
	private List<BookTicketRecordInfo> cardList;

	public void setCardList(List<BookTicketRecordInfo> cardList) {
		this.cardList = cardList;
	}
}
