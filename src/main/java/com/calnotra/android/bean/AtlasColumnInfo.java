/*
 * Paging fields inherited from PageDto, plus one page of AtlasInfo entries in atlasList.
 */
package com.calnotra.android.bean;

import java.util.List;

/**
 * 图集分页
 */
public class AtlasColumnInfo extends PageDto {
	private static final long serialVersionUID = 1L;
	private List<AtlasInfo> atlasList;

	public List<AtlasInfo> getAtlasList() {
		return atlasList;
	}
	public void setAtlasList(List<AtlasInfo> atlasList) {
		this.atlasList = atlasList;
	}
}
