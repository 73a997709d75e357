/*
 * Holds one account's data on top of the fields inherited from UserBean: card and VIP details,
 * balances, QR code data, an in-memory avatar, and a second group of c-prefixed fields filled by
 * the third constructor. getId/setId and getNickName/setNickName are overridden to use this
 * class's own userId and nickName fields. As a result, setUserBean, which copies a UserBean
 * through this object's setters, puts those two values there. Several fields have two accessor
 * pairs with different spellings that reach the same storage.
 */
package com.calnotra.android.bean;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

/**
 * Java serialization writes each non-transient field declared here and skips drawable. The fields
 * inherited from UserBean are written only if UserBean itself implements Serializable.
 */
public class AccountBean  extends UserBean implements Serializable{
	private static final long serialVersionUID = 7211046465598670905L;

	/**
	 * The VIP codes are compared as exact text, so a vipCode must match character for character:
	 * "05" equals VIP_DIAMOND, while "5" does not.
	 */
	public static final String VIP_COMMON = "10";//普通VIP
	
	public static final String VIP_DIAMOND = "05";//钻石会员
	
	public static final String VIP_PLATINA = "04";//白金会员
	
	public static final String VIP_GUEST = "03";//贵宾会员
	

	private String identity;
	
	/**
	 * Backing field for the overridden getId/setId. Any id written through setId, including the
	 * one copied by setUserBean, is stored here.
	 */
	private int userId;
	/***
	 * 用户名
	 */
	private String userName;
	/**卡名称*/
	private String vipName;
	/**卡号*/
	private String cardNum;
	/**开卡时间*/
	private String startTimeString;
	/**关卡时间*/
	private String closeTimeString;
	/**是否删除*/
	private String isDelete;
	/**最后编辑时间*/
	private String modifyTime;
	/**电话号*/
	private String phone;
	/**vip类型代码*/
	private String vipCode;
	/**vip积分*/
	private double vipScore;
	/**可用话费*/
	private double premium;
	/**奖励话费*/
	private double rewardPremium;
	/**赠送话费*/
	private double  differPremium;
	/**二维码地址*/
	private String qrcodeUrl;
	/**二维码图片*/
	private String qrcodeImage;
	/**vipid*/
	private int vipId;
	/**头像*/
	private transient Drawable drawable;
	
	/**分行标识*/
	private long cBranchNum;
	/**
	 * cId is kept apart from userId: getId() returns userId, never cId.
	 */
	private int cId;
	/**机构标识*/
	private long cMechanismNum;
	/**客户号码*/
	private String cPhone;
	/**营销代码*/
	private String cSaleCode;
	/**营销名称*/
	private String cSaleName;
	/**性别*/
	private String cSex;
	/**客户编号*/
	private String cUserCode;
	
	/**
	 * Because drawable is transient, an AccountBean read back from a serialized stream has a null
	 * drawable until setDrawable is called again.
	 */
	public Drawable getDrawable() {
		return drawable;
	}
	public void setDrawable(Drawable drawable) {
		this.drawable = drawable;
	}
	
	public String getIdentity() {
		return identity;
	}
	public void setIdentity(String identity) {
		this.identity = identity;
	}
	/**
	 * Copies fourteen values from userBean through this object's own setters. setId and
	 * setNickName are overridden in this class, so the id lands in userId and the nickname in the
	 * local nickName field; the rest go wherever UserBean's setters put them. userBean must be
	 * non-null, since each getter is called on it.
	 */
	public void setUserBean(UserBean userBean){
		setId(userBean.getId());
		setSoundId(userBean.getSoundId());
		setImsi(userBean.getImsi());
		setAccount(userBean.getAccount());
		setPassword(userBean.getPassword());
		setHeadImage(userBean.getHeadImage());
		setNickName(userBean.getNickName());
		setSex(userBean.getSex());
		setBirthday(userBean.getBirthday());
		setKey(userBean.getKey());
		setLoginTime(userBean.getLoginTime());
		setLoginStatus(userBean.getLoginStatus());
		setIsKeepPwd(userBean.getIsKeepPwd());
		setCloseTime(userBean.getCloseTime());

	}
	/**
	 * Fills the card, VIP and balance fields. closeTimeString, qrcodeUrl, nickName, drawable and
	 * all c-prefixed fields stay at their defaults, null or 0.
	 */
	public AccountBean(String identity, int userId, String userName,
			String vipName, String cardNum, String startTimeString,
			String isDelete, String modifyTime, String phone, String vipCode,
			double vipScore, double premium, double rewardPremium,
			double differPremium, String qrcodeImage, int vipId) {
		super();
		this.identity = identity;
		this.userId = userId;
		this.userName = userName;
		this.vipName = vipName;
		this.cardNum = cardNum;
		this.startTimeString = startTimeString;
		this.isDelete = isDelete;
		this.modifyTime = modifyTime;
		this.phone = phone;
		this.vipCode = vipCode;
		this.vipScore = vipScore;
		this.premium = premium;
		this.rewardPremium = rewardPremium;
		this.differPremium = differPremium;
		this.qrcodeImage = qrcodeImage;
		this.vipId = vipId;
	}
	
	/**
	 * Same as the previous constructor plus sex, which is stored in cSex, the field that getcSex
	 * returns.
	 */
	public AccountBean(String identity, int userId, String userName,
			String vipName, String cardNum, String startTimeString,
			String isDelete, String modifyTime, String phone, String vipCode,
			double vipScore, double premium, double rewardPremium,
			double differPremium, String qrcodeImage, int vipId,String sex) {
		super();
		this.identity = identity;
		this.userId = userId;
		this.userName = userName;
		this.vipName = vipName;
		this.cardNum = cardNum;
		this.startTimeString = startTimeString;
		this.isDelete = isDelete;
		this.modifyTime = modifyTime;
		this.phone = phone;
		this.vipCode = vipCode;
		this.vipScore = vipScore;
		this.premium = premium;
		this.rewardPremium = rewardPremium;
		this.differPremium = differPremium;
		this.qrcodeImage = qrcodeImage;
		this.vipId = vipId;
		this.cSex = sex;
	}
	/**
	 * Fills the c-prefixed group plus identity, userName and qrcodeImage. userId stays 0, so
	 * getId() returns 0 until setId is called, and the card, VIP and balance fields stay null or
	 * 0.0.
	 */
	public AccountBean(String identity, long cBranchNum, int cId,
			long cMechanismNum, String userName, String cPhone,
			String cSaleCode, String cSaleName, String cSex, String cUserCode,
			String qrcodeImage) {
		super();
		this.identity = identity;
		this.cBranchNum = cBranchNum;
		this.cId = cId;
		this.cMechanismNum = cMechanismNum;
		this.userName = userName;
		this.cPhone = cPhone;
		this.cSaleCode = cSaleCode;
		this.cSaleName = cSaleName;
		this.cSex = cSex;
		this.cUserCode = cUserCode;
		this.qrcodeImage = qrcodeImage;
	}
	public long getcBranchNum() {
		return cBranchNum;
	}
	public void setcBranchNum(long cBranchNum) {
		this.cBranchNum = cBranchNum;
	}
	public int getcId() {
		return cId;
	}
	public void setcId(int cId) {
		this.cId = cId;
	}
	public long getcMechanismNum() {
		return cMechanismNum;
	}
	public void setcMechanismNum(long cMechanismNum) {
		this.cMechanismNum = cMechanismNum;
	}
	public String getcPhone() {
		return cPhone;
	}
	public void setcPhone(String cPhone) {
		this.cPhone = cPhone;
	}
	public String getcSaleCode() {
		return cSaleCode;
	}
	public void setcSaleCode(String cSaleCode) {
		this.cSaleCode = cSaleCode;
	}
	/**
	 * setqrcodeUrl/getqrcodeUrl and setQrcodeUrl/getQrcodeUrl read and write the same qrcodeUrl
	 * field, so either pair can be used.
	 */
	public void setqrcodeUrl(String qrcodeUrl) {
		this.qrcodeUrl = qrcodeUrl;
	}
	public String getqrcodeUrl() {
		return qrcodeUrl;
	}
	public String getcSaleName() {
		return cSaleName;
	}
	public void setcSaleName(String cSaleName) {
		this.cSaleName = cSaleName;
	}
	public String getcSex() {
		return cSex;
	}
	public void setcSex(String cSex) {
		this.cSex = cSex;
	}
	public String getcUserCode() {
		return cUserCode;
	}
	public void setcUserCode(String cUserCode) {
		this.cUserCode = cUserCode;
	}
	/**
	 * setCloseTimeString and setCloseTime both write closeTimeString, which only
	 * getCloseTimeString reads.
	 */
	public void setCloseTimeString(String closeTimeString) {
		this.closeTimeString = closeTimeString;
	}
	public int getVipId() {
		return vipId;
	}
	public void setVipId(int vipId) {
		this.vipId = vipId;
	}
	public String getIsDelete() {
		return isDelete;
	}
	public void setIsDelete(String isDelete) {
		this.isDelete = isDelete;
	}
	public String getModifyTime() {
		return modifyTime;
	}
	public void setModifyTime(String modifyTime) {
		this.modifyTime = modifyTime;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getVipCode() {
		return vipCode;
	}
	public void setVipCode(String vipCode) {
		this.vipCode = vipCode;
	}
	public double getVipScore() {
		return vipScore;
	}
	public void setVipScore(double vipScore) {
		this.vipScore = vipScore;
	}
	/**
	 * getStartTime/setStartTime and getStartTimeString/setStartTimeString share the
	 * startTimeString field.
	 */
	public String getStartTime() {
		return startTimeString;
	}
	public void setStartTime(String startTime) {
		this.startTimeString = startTime;
	}
	public String getCardNum() {
		return cardNum;
	}
	public void setCardNum(String cardNum) {
		this.cardNum = cardNum;
	}
	public AccountBean() {
		super();
	}
	
	public String getVipName() {
		return vipName;
	}
	public void setVipName(String vipName) {
		this.vipName = vipName;
	}
	
	public String getQrcodeImage() {
		return qrcodeImage;
	}
	public void setQrcodeImage(String qrcodeImage) {
		this.qrcodeImage = qrcodeImage;
	}
	/**
	 * The inherited id accessors are redirected to userId. For example, an AccountBean built with
	 * userId 42 by either of the first two constructors returns 42 from getId(), while one built
	 * by the third returns 0.
	 */
	@Override
	public int getId() {
		return userId;
	}
	@Override
	public void setId(int accountId) {
		this.userId = accountId;
	}
	
	public String getUserName() {
		return userName;
	}
	
	/**
	 * Reads and writes the nickName field declared in this class, so a nickname set on an
	 * AccountBean stays in that field.
	 */
	@Override
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	
	@Override
	public String getNickName() {
		return nickName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	
	private String nickName;
	public String getCloseTimeString() {
		return closeTimeString;
	}
	public void setCloseTime(String close_time) {
		this.closeTimeString = close_time;
	}
	public String getStartTimeString() {
		return startTimeString;
	}
	public void setStartTimeString(String start_time) {
		this.startTimeString = start_time;
	}
	public double getPremium() {
		return premium;
	}
	public void setPremium(double average_month_premium) {
		this.premium = average_month_premium;
	}
	public double getRewardPremium() {
		return rewardPremium;
	}
	public void setRewardPremium(double reward_premium) {
		this.rewardPremium = reward_premium;
	}
	public double getDifferPremium() {
		return differPremium;
	}
	public void setDifferPremium(double differ_premium) {
		this.differPremium = differ_premium;
	}
	public String getQrcodeUrl() {
		return qrcodeUrl;
	}
	public void setQrcodeUrl(String qrcodeUrl) {
		this.qrcodeUrl = qrcodeUrl;
	}
	
	/**
	 * Leaves out premium, rewardPremium, differPremium, qrcodeUrl, nickName and all inherited
	 * fields. drawable is printed through its own toString, and null Strings appear as "null".
	 */
	@Override
	public String toString() {
		return "AccountBean [identity=" + identity + ", userId=" + userId
				+ ", userName=" + userName + ", vipName=" + vipName
				+ ", cardNum=" + cardNum + ", startTimeString="
				+ startTimeString + ", closeTimeString=" + closeTimeString
				+ ", isDelete=" + isDelete + ", modifyTime=" + modifyTime
				+ ", phone=" + phone + ", vipCode=" + vipCode + ", vipScore="
				+ vipScore + ", qrcodeImage=" + qrcodeImage + ", vipId=" + vipId
				+ ", drawable=" + drawable + ", cBranchNum=" + cBranchNum
				+ ", cId=" + cId + ", cMechanismNum=" + cMechanismNum
				+ ", cPhone=" + cPhone + ", cSaleCode=" + cSaleCode
				+ ", cSaleName=" + cSaleName + ", cSex=" + cSex
				+ ", cUserCode=" + cUserCode + "]";
	}
}
