/*
 * Paging fields from PageDto, plus one page of JournalColumn entries read and replaced through the
 * columns accessors.
 */
package com.calnotra.android.bean;

import java.util.List;

/**
 * 期刊分页
 */
public class JournalInfo extends PageDto {
	private static final long serialVersionUID = 1L;
	private List<JournalColumn> columns;

	public List<JournalColumn> getColumns() {
		return columns;
	}
	public void setColumns(List<JournalColumn> columns) {
		this.columns = columns;
	}
}
