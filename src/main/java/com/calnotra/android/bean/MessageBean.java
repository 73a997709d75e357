/*
 * One page of MessageInfo entries; PushMessageService reads columns and returns early when the
 * bean or its columns are null.
 */
package com.calnotra.android.bean;

import java.util.List;

/**
 * 消息分页
 */
public class MessageBean extends PageDto {
	private static final long serialVersionUID = 1L;
	private List<MessageInfo> columns;

	public MessageBean(int page, int pageNum, int totalNum, int totalPage) {
		super(page, pageNum, totalNum, totalPage);
	}

	public List<MessageInfo> getColumns() {
		return columns;
	}
	public void setColumns(List<MessageInfo> columns) {
		this.columns = columns;
	}
}
