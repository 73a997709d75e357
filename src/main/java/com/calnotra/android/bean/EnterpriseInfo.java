/*
 * Paging fields plus a columns list that can be set here but has no getter.
 */
package com.calnotra.android.bean;

import java.util.List;

/**
 * 企业资讯分页
 */
public class EnterpriseInfo extends PageDto {
	private static final long serialVersionUID = 1L;
	private List<EnterpriseColumn> columns;

	public void setColumns(List<EnterpriseColumn> columns) {
		this.columns = columns;
	}
}
