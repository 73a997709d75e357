/*
 * Carries one notification as a Java-serializable object. It is built from a message id and then
 * filled through paired getters and setters that store and return values unchanged, with no checks
 * or derived values.
 */
package com.calnotra.android.bean;

import java.io.Serializable;

/**
 * Plain serializable holder for one notification. Every field except the message id starts at
 * zero or null until its setter is called.
 */
public class NotiInfo implements Serializable{
	
	/**
	 * This fixed stream version id must stay the same, or instances serialized earlier will fail
	 * to deserialize.
	 */
	private static final long serialVersionUID = -7888541053982518266L;
	
	private long messageId;
	private int msgType;
	
	private String shortMsg;
	private String title;
	private int position;
	private long fraomUid;
	
	/**
	 * The message id is the only value required at creation, so an instance always has one even
	 * before any setter runs.
	 */
	public NotiInfo(long messageId) {
		this.messageId = messageId;
	}
	
	public long getMessageId() {
		return messageId;
	}
	public void setMessageId(long messageId) {
		this.messageId = messageId;
	}
	public int getMsgType() {
		return msgType;
	}
	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}
	public String getShortMsg() {
		return shortMsg;
	}
	public void setShortMsg(String shortMsg) {
		this.shortMsg = shortMsg;
	}
	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}
	public long getFraomUid() {
		return fraomUid;
	}
	public void setFraomUid(long fraomUid) {
		this.fraomUid = fraomUid;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}

}
