/*
 * One table-of-contents entry that keeps its id, play order, content source and navigation label
 * as strings, plus an int cost type. The constructors take zero, one, two or four arguments and
 * fill more fields as they take more; any string left unset stays null.
 */
package com.calnotra.android.bean;

import java.io.Serializable;

public class TOCItem implements Serializable{
	
	private static final long serialVersionUID = 7462874769355384950L;
	private String id,playOrder,contentSrc,navLabel;
	
	public TOCItem() {
		super();
	}
	
	public TOCItem(String playOrder) {
		super();
		this.playOrder = playOrder;
	}

	public TOCItem(String playOrder, String contentSrc) {
		super();
		this.playOrder = playOrder;
		this.contentSrc = contentSrc;
	}

	public TOCItem(String id, String playOrder, String navLabel, String contentSrc) {
		super();
		this.id = id;
		this.playOrder = playOrder;
		this.navLabel = navLabel;
		this.contentSrc = contentSrc;
	}

	public String getContentSrc() {
		return contentSrc;
	}
	public String getId() {
		return id;
	}
	public String getNavLabel() {
		return navLabel;
	}
	
	public String getPlayOrder() {
		return playOrder;
	}
	public int getType() {
		return type;
	}
	public void setContentSrc(String contentSrc) {
		this.contentSrc = contentSrc;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setNavLabel(String navLabel) {
		this.navLabel = navLabel;
	}
	public void setPlayOrder(String playOrder) {
		this.playOrder = playOrder;
	}
	public void setType(int type) {
		this.type = type;
	}
	
	/**
	 * These are the cost values meant for type, but setType accepts any int without checking it
	 * against them.
	 */
	public static final int COST_TYPE_FREE = 0;
	public static final int COST_TYPE_PAY = 1;
	public static final int COST_TYPE_ORDER = 2;
	
	/**
	 * Although it is declared after the constants, this initializer runs during construction, so
	 * every constructor starts with type COST_TYPE_FREE.
	 */
	private int type = 0;
	
}
