/*
 * One object the user has commented on, with its display fields, latest comment time and loaded
 * comments. objType, objId, title and htmlUrl are public fields, and htmlUrl has no getter. The
 * two transient fields let list code keep an adapter and a more-row holder with each item; because
 * they are transient, Java serialization skips them.
 */
package com.calnotra.android.bean;

import com.calnotra.android.activity.MyCommentActivity;

import java.io.Serializable;
import java.util.List;

/**
 * 我评论过的对象及其评论(qryCommentListByUser.do)
 */
public class UserCommentBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public int objType;
	public long objId;
	public String title;
	public String htmlUrl;
	private String author;
	private String coverImage;
	private String shortDesc;
	private int imageCollectionNum;
	private long lastCommentTime;
	private List<CommentBean> commentList;
	private boolean hasMoreComments;
	/** 界面用，不参与解析 */
	private transient MyCommentActivity.CommentItemsAdapter itemsAdapter;
	private transient MyCommentActivity.MoreViewHolder moreView;

	public int getObjType() {
		return objType;
	}
	public long getObjId() {
		return objId;
	}
	public String getTitle() {
		return title;
	}
	public String getAuthor() {
		return author;
	}
	public String getCoverImage() {
		return coverImage;
	}
	public String getShortDesc() {
		return shortDesc;
	}
	public int getImageCollectionNum() {
		return imageCollectionNum;
	}
	public long getLastCommentTime() {
		return lastCommentTime;
	}
	public List<CommentBean> getCommentList() {
		return commentList;
	}
	/**
	 * commentList and hasMoreComments are the only parsed fields with setters, so they are the
	 * ones callers can replace after the bean is built.
	 */
	public void setCommentList(List<CommentBean> commentList) {
		this.commentList = commentList;
	}
	public boolean getHasMoreComments() {
		return hasMoreComments;
	}
	public void setHasMoreComments(boolean hasMoreComments) {
		this.hasMoreComments = hasMoreComments;
	}
	public MyCommentActivity.CommentItemsAdapter getItemsAdapter() {
		return itemsAdapter;
	}
	public void setItemsAdapter(MyCommentActivity.CommentItemsAdapter itemsAdapter) {
		this.itemsAdapter = itemsAdapter;
	}
	public MyCommentActivity.MoreViewHolder getMoreView() {
		return moreView;
	}
	public void setMoreView(MyCommentActivity.MoreViewHolder moreView) {
		this.moreView = moreView;
	}
}
