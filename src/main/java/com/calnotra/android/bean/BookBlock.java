/*
 * Groups a list of BookInfo under one block, together with the block's type name, id, type id and
 * first column id. The four scalar values come from the four-argument constructor or from setters.
 * The list is filled only through setBookInfos.
 */
package com.calnotra.android.bean;

import java.io.Serializable;
import java.util.List;

public class BookBlock implements Serializable {

	private static final long serialVersionUID = 146057907232713718L;

	private String blockTypeName;
	
	private List<BookInfo> bookInfos;
	private int blockId;
	
	private int blockTypeId;
	
	private int firstColumnId;
	
	/**
	 * Leaves all fields at their defaults; bookInfos is null until setBookInfos is called.
	 */
	public BookBlock(){
		
	}
	public BookBlock(String blockTypeName, int blockId, int blockTypeId,
			int firstColumnId) {
		super();
		this.blockTypeName = blockTypeName;
		this.blockId = blockId;
		this.blockTypeId = blockTypeId;
		this.firstColumnId = firstColumnId;
	}
	public String getBlockTypeName() {
		return blockTypeName;
	}
	public void setBlockTypeName(String blockTypeName) {
		this.blockTypeName = blockTypeName;
	}
	public List<BookInfo> getBookInfos() {
		return bookInfos;
	}
	/**
	 * Keeps the given list object itself, not a copy, so later changes to it show through
	 * getBookInfos.
	 */
	public void setBookInfos(List<BookInfo> bookInfos) {
		this.bookInfos = bookInfos;
	}
	public int getBlockId() {
		return blockId;
	}
	public void setBlockId(int blockId) {
		this.blockId = blockId;
	}
	public int getBlockTypeId() {
		return blockTypeId;
	}
	public void setBlockTypeId(int blockTypeId) {
		this.blockTypeId = blockTypeId;
	}
	public int getFirstColumnId() {
		return firstColumnId;
	}
	public void setFirstColumnId(int firstColumnId) {
		this.firstColumnId = firstColumnId;
	}
	/**
	 * bookInfos is added through string concatenation, which prints "null" when it is unset and
	 * otherwise uses the list's own toString.
	 */
	@Override
	public String toString() {
		return "BookBlock [blockTypeName=" + blockTypeName + ", bookInfos="
				+ bookInfos + ", blockId=" + blockId + ", blockTypeId="
				+ blockTypeId + ", firstColumnId=" + firstColumnId + "]";
	}
	
}
