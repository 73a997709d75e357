/*
 * Describes one banner entry: its id, name, content, image URL and a type code, plus optional
 * links to a book, a channel, a vote or a list of BookInfo. The constructor sets only the type.
 * Every other field starts at null or 0 and is filled through setters.
 */
package com.calnotra.android.bean;

import java.io.Serializable;
import java.util.List;

public class BannerInfo implements Serializable {
	private static final long serialVersionUID = 2104797735819125181L;
	/**
	 * The type field is meant to hold one of these four codes. The constructor and setType store
	 * whatever int they are given.
	 */
	public static final int TYPE_BANNER = 1;

	/** typeId =2， 跳转指定栏目或者书籍。比如专题列表，书籍列表。*/
	public static final int TYPE_BOOKS = 2;
	
	/** typeId =3， 直接跳转书籍url地址。*/
	public static final int TYPE_BOOKSURL = 3;
	
	/** （组推荐）typeId =4， 带url的跳转。*/
	public static final int TYPE_URL = 4;
	
	private int bannerId;
	private String bannerName;
	private String content;
	private int type;
	/**0,1,2为投票专题的几种不同状态, 3为普通专题, 4为投票结果页面 */
	private String isVote;
	
	private String imgUrl;
	
	/**包含书籍的顺序(一般是投票记录)*/
	private String recommendBooks;
	private List<BookInfo> books;
	private long bookId;
	private int channelId;
	/**投票id*/
	private int voteId;
	private int level;
	
	public BannerInfo(int type) {
		super();
		this.type = type;
	}
	/**
	 * Prints only bannerId, bannerName, content and type.
	 */
	@Override
	public String toString() {
		return "BannerInfo [bannerId=" + bannerId + ", bannerName="
				+ bannerName + ", content=" + content + ", type=" + type + "]";
	}
	public int getBannerId() {
		return bannerId;
	}
	public void setBannerId(int bannerId) {
		this.bannerId = bannerId;
	}
	public long getBookId() {
		return bookId;
	}
	public void setBookId(long bookId) {
		this.bookId = bookId;
	}
	public int getChannelId() {
		return channelId;
	}
	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}
	public String getBannerName() {
		return bannerName;
	}
	public void setBannerName(String bannerName) {
		this.bannerName = bannerName;
	}
	public List<BookInfo> getBooks() {
		return books;
	}
	/**
	 * Stores the caller's list reference itself, so later changes to that list are visible through
	 * getBooks.
	 */
	public void setBooks(List<BookInfo> books) {
		this.books = books;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	/**
	 * isVote is a String, so the states listed on the field arrive as text such as "3" rather than
	 * as ints.
	 */
	public String getIsVote() {
		return isVote;
	}
	public void setIsVote(String isVote) {
		this.isVote = isVote;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public String getRecommendBooks() {
		return recommendBooks;
	}
	public void setRecommendBooks(String recommendBooks) {
		this.recommendBooks = recommendBooks;
	}
	public int getVoteId() {
		return voteId;
	}
	public void setVoteId(int voteId) {
		this.voteId = voteId;
	}
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	
}
