/*
 * Holds one comment and, beside it, the id, account, nickname and head image of the comment it
 * replies to, plus text and creation time. Fields are public and also exposed through getters and
 * setters, so code may assign them either way; the single constructor sets all thirteen at once.
 */
package com.calnotra.android.bean;

import java.io.Serializable;

public class CommentBean implements Serializable{
	private static final long serialVersionUID = 5110373961976503066L;
	/**
	 * Public fields can be assigned directly, skipping the setters, so no setter is the only path
	 * for changes.
	 */
	public long commentId;
	public int commentType;
	public long commentUserId;
	public String commentUserAccount;
	public String commentUserNickName;
	public String commentUserHeadImage;
	public long replyCommentId;
	public long replyCommentUserId;
	public String replyCommentUserAccount;
	public String replyCommentUserNickName;
	public String replyCommentUserHeadImage;
	public String content;
	public long createTime;
	
	
	/**
	 * Parameters run alphabetically, not in field order: commentUserAccount, then
	 * commentUserHeadImage, then commentUserId, then commentUserNickName, and the same pattern for
	 * the reply user. Several Strings sit next to each other, so passing account and head image in
	 * swapped order compiles and stores each in the other field. No no-argument constructor is
	 * declared, so every instance is built through this one.
	 */
	public CommentBean(long commentId, int commentType,
			String commentUserAccount, String commentUserHeadImage,
			long commentUserId, String commentUserNickName, String content,
			long createTime, long replyCommentId,
			String replyCommentUserAccount, String replyCommentUserHeadImage,
			long replyCommentUserId, String replyCommentUserNickName) {
		super();
		this.commentId = commentId;
		this.commentType = commentType;
		this.commentUserAccount = commentUserAccount;
		this.commentUserHeadImage = commentUserHeadImage;
		this.commentUserId = commentUserId;
		this.commentUserNickName = commentUserNickName;
		this.content = content;
		this.createTime = createTime;
		this.replyCommentId = replyCommentId;
		this.replyCommentUserAccount = replyCommentUserAccount;
		this.replyCommentUserHeadImage = replyCommentUserHeadImage;
		this.replyCommentUserId = replyCommentUserId;
		this.replyCommentUserNickName = replyCommentUserNickName;
	}
	public long getCommentId() {
		return commentId;
	}
	public void setCommentId(long commentId) {
		this.commentId = commentId;
	}
	public int getCommentType() {
		return commentType;
	}
	public void setCommentType(int commentType) {
		this.commentType = commentType;
	}
	public long getCommentUserId() {
		return commentUserId;
	}
	public void setCommentUserId(long commentUserId) {
		this.commentUserId = commentUserId;
	}
	public String getCommentUserAccount() {
		return commentUserAccount;
	}
	public void setCommentUserAccount(String commentUserAccount) {
		this.commentUserAccount = commentUserAccount;
	}
	public String getCommentUserNickName() {
		return commentUserNickName;
	}
	public void setCommentUserNickName(String commentUserNickName) {
		this.commentUserNickName = commentUserNickName;
	}
	public String getCommentUserHeadImage() {
		return commentUserHeadImage;
	}
	public void setCommentUserHeadImage(String commentUserHeadImage) {
		this.commentUserHeadImage = commentUserHeadImage;
	}
	/**
	 * replyCommentId and replyCommentUserId are long primitives, so they hold a number even when
	 * the comment answers nobody; the class itself gives no way to mark that case.
	 */
	public long getReplyCommentId() {
		return replyCommentId;
	}
	public void setReplyCommentId(long replyCommentId) {
		this.replyCommentId = replyCommentId;
	}
	public long getReplyCommentUserId() {
		return replyCommentUserId;
	}
	public void setReplyCommentUserId(long replyCommentUserId) {
		this.replyCommentUserId = replyCommentUserId;
	}
	public String getReplyCommentUserAccount() {
		return replyCommentUserAccount;
	}
	public void setReplyCommentUserAccount(String replyCommentUserAccount) {
		this.replyCommentUserAccount = replyCommentUserAccount;
	}
	public String getReplyCommentUserNickName() {
		return replyCommentUserNickName;
	}
	public void setReplyCommentUserNickName(String replyCommentUserNickName) {
		this.replyCommentUserNickName = replyCommentUserNickName;
	}
	public String getReplyCommentUserHeadImage() {
		return replyCommentUserHeadImage;
	}
	public void setReplyCommentUserHeadImage(String replyCommentUserHeadImage) {
		this.replyCommentUserHeadImage = replyCommentUserHeadImage;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	/**
	 * Returns createTime exactly as stored, a long, with no conversion or time zone applied.
	 */
	public long getCreateTime() {
		return createTime;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	
	
}
