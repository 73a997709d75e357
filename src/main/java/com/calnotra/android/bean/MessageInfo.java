/*
 * Carries one message, with its text, timing, image, jump address, read state and attached books,
 * for use by list screens. Identity rests on msgId: equals compares msgId and, when both sides
 * have title and shortMsg, those strings too, while hashCode returns msgId alone. The slideView
 * field lets a list row keep its swipeable view, and it is transient, so serialization drops it.
 * The int constants name message categories and content kinds; this class never reads them itself.
 */
package com.calnotra.android.bean;

import com.calnotra.android.ui.widget.slideview.SlideView;

import java.io.Serializable;
import java.util.List;

public class MessageInfo implements Serializable {
	/**
	 * Fixed at 1 so serialized instances stay readable for as long as this value is unchanged.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * FIRM_MESSAGE_TYPE and SYSTEM_MESSAGE_TYPE form one group and TYPE_BOOK through TYPE_LIVES a
	 * second; both groups start at 1, so a number alone does not say which group it belongs to.
	 */
	public static final int FIRM_MESSAGE_TYPE = 1;
	public static final int SYSTEM_MESSAGE_TYPE = 2;

	public static final int TYPE_BOOK = 1;
	public static final int TYPE_URL = 2;
	public static final int TYPE_BANNER = 3;
	public static final int TYPE_SYSTEM = 4;
	public static final int TYPE_LIVES = 5;


	private int msgId;
	private String title;
	private String shortMsg;
	private String lastMsgTime;
	private String position;// 方向
	private String createTime; // 创建时间
	private String startTime; // 开始时间
	private String endTime;
	private String modifyTime;//修改时间
	private String account; //EPG账号
	private int msgViewId;

	private int handerId;

	private String writeSource;
	private String msgImgUrl;  //图片路径

	private int msgType;   //消息类型
	private String msgContent; //消息内容
	private String addressUrl;//跳转地址
	private String status;//状态
	/**
	 * startTime2 and endTime2 are kept beside startTime and endTime with no link between the
	 * pairs.
	 */
	private String startTime2;
	private String endTime2;
	private String isRead;//是否已读
	/**
	 * Because the field is transient, it is null after deserialization and must be set again
	 * before getSlideView is relied on.
	 */
	private transient SlideView slideView;//可左右滑动的View的控件引用
	private int thirdEnterpriseId;
	/**
	 * 发送开始时间
	 */
	private long sendStartTime;
	/**
	 * Held as a long, unlike the String time fields, and it is the one time value that toString
	 * prints.
	 */
	public long getSendStartTime() {
		return sendStartTime;
	}

	public void setSendStartTime(long sendStartTime) {
		this.sendStartTime = sendStartTime;
	}


	public int getHanderId() {
		return handerId;
	}

	public void setHanderId(int handerId) {
		this.handerId = handerId;
	}
	
	
	public String getAddressUrl() {
		return addressUrl;
	}

	public void setAddressUrl(String addressUrl) {
		this.addressUrl = addressUrl;
	}
	

	/**
	 * Prints only sendStartTime, msgId, msgViewId, title and msgContent; a null title or
	 * msgContent appears as the text null.
	 */
	@Override
	public String toString() {
		return "MessageInfo [sendStartTime=" + sendStartTime + ", msgId="
				+ msgId + ", msgViewId=" + msgViewId + ",title="+title+", msgContent="
				+ msgContent + "]";
	}

	/**
	 * 对象相等比较
	 */
	public boolean equals(Object o) {
		// The same reference returns true at once; otherwise a null or non-MessageInfo argument
		// leaves result false, because instanceof is false for null.
		boolean result = (o == this);
		if (!result) {
			if (o instanceof MessageInfo) {
				MessageInfo info = (MessageInfo) o;
				// The stricter check runs only when both objects have non-null shortMsg and title;
				// for example, two messages with msgId 7 and titles A and B are unequal, but if
				// either title is null, only msgId is compared and they are equal.
				if ((info.shortMsg != null && this.shortMsg != null)
						&& (info.title != null && this.title != null)) {
					result = (info.msgId == this.msgId
							&& info.shortMsg.equals(this.shortMsg) && info.title
								.equals(this.title));
				} else {
					result = (info.msgId == this.msgId);
				}
			}
		}
		return result;
	}

	@Override
	public int hashCode() {
		// Stays consistent with equals because both branches of equals require the same msgId;
		// messages with the same msgId but different titles share a hash and are told apart by
		// equals.
		return msgId;
	}

	/**
	 * setBooks stores the given list reference and getBooks returns that same reference.
	 */
	private List<BookInfo> books;

	public String getTitle() {
		return title;
	}
	
	

	/**
	 * title and shortMsg take part in equals, so changing them while the object is in a collection
	 * can change which entries it matches, though its hash stays the same.
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	public String getShortMsg() {
		return shortMsg;
	}

	public void setShortMsg(String shortMsg) {
		this.shortMsg = shortMsg;
	}

	public String getLastMsgTime() {
		return lastMsgTime;
	}

	public void setLastMsgTime(String lastMsgTime) {
		this.lastMsgTime = lastMsgTime;
	}

	public List<BookInfo> getBooks() {
		return books;
	}

	public void setBooks(List<BookInfo> books) {
		this.books = books;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	private long bookId;

	public long getBookId() {
		return bookId;
	}

	public void setBookId(long bookId) {
		this.bookId = bookId;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	/**
	 * An ordering number kept for callers; this class never sorts by it.
	 */
	private int sortNum;

	public int getSortNum() {
		return sortNum;
	}

	public void setSortNum(int sortNum) {
		this.sortNum = sortNum;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	private String author; // 作者
	private int level; // 级别

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getEndTime2() {
		return endTime2;
	}

	public void setEndTime2(String endTime2) {
		this.endTime2 = endTime2;
	}

	public int getMsgId() {
		return msgId;
	}

	/**
	 * Changing msgId changes hashCode, so an instance must not be altered while it is held in a
	 * HashSet or used as a HashMap key.
	 */
	public void setMsgId(int msgId) {
		this.msgId = msgId;
	}

	public String getModifyTime() {
		return modifyTime;
	}

	public void setModifyTime(String modifyTime) {
		this.modifyTime = modifyTime;
	}

	public int getMsgViewId() {
		return msgViewId;
	}

	public void setMsgViewId(int msgViewId) {
		this.msgViewId = msgViewId;
	}

	public int getThirdEnterpriseId() {
		return thirdEnterpriseId;
	}

	public void setThirdEnterpriseId(int thirdEnterpriseId) {
		this.thirdEnterpriseId = thirdEnterpriseId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMsgImgUrl() {
		return msgImgUrl;
	}

	public void setMsgImgUrl(String msgImgUrl) {
		this.msgImgUrl = msgImgUrl;
	}

	public String getWriteSource() {
		return writeSource;
	}

	public void setWriteSource(String writeSource) {
		this.writeSource = writeSource;
	}

	public String getMsgContent() {
		return msgContent;
	}

	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public String getStartTime2() {
		return startTime2;
	}

	public void setStartTime2(String startTime2) {
		this.startTime2 = startTime2;
	}

	/**
	 * Read state held as a String rather than a boolean; the class gives no meaning to its values.
	 */
	public String getIsRead() {
		return isRead;
	}

	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}

	/**
	 * Returns null until setSlideView is called, and again after the object is deserialized.
	 */
	public SlideView getSlideView() {
		return slideView;
	}

	public void setSlideView(SlideView slideView) {
		this.slideView = slideView;
	}
}
