/*
 * Holds a new-comment flag as text and the last query time, both as public fields.
 */
package com.calnotra.android.bean;

import java.io.Serializable;

public class NewCommentInfo implements Serializable{

	private static final long serialVersionUID = -7685742176319387320L;
	
	public String haveNewComment;//是否有新评论
	public long lastQryTime;//上次查询时间
	
	
}
