/*
 * Groups three public counters into a serializable value with no methods; each counter starts at
 * zero.
 */
package com.calnotra.android.bean;

import java.io.Serializable;

/**
 * 点赞,评论及收藏信息
 */
public class NumberInfo implements Serializable {
	private static final long serialVersionUID = -1404920463878642159L;
	
	/**
	 * 点赞数
	 */
	public int praiseNum; 
	
	/**
	 * 评论数
	 */
	public int commentNum;
	
	/**
	 * 收藏数
	 */
	public int collectNum;
	
}
