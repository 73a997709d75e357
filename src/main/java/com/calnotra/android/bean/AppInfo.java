/*
 * Carries version information about the app: identifiers, a download URL, size and description
 * text, a type number, and four flags stored as strings. The fields are public and also have
 * accessors, and both routes reach the same values. The flag accessors turn each string into a
 * boolean by comparing it with "y".
 */
package com.calnotra.android.bean;

import java.io.Serializable;

/**
 * 软件版本信息
 */
public class AppInfo implements Serializable {
	private static final long serialVersionUID = -9027306354631348074L;
	/**版本号码*/
	public String versionId;
	
	/**内部版本号*/
	public String versionCode;
	
	/**内部版本号*/
	public int versionCode2;
	
	/**企业版本号*/
	public String enterpriseId;
	
	/**下载路径*/
	public String fileUrl;
	
	/**软件包大小*/
	public String sizeInfo;
	
	/**描述信息*/
	public String descInfo;
	
	/**下载类型*/
	public int sysType;
	/**是否强制升级，"y"：是*/
	public String isForce;
	/**是否有新版本，"y"：是*/
	public String hasNewVersion;
	/**是否发布，"y"：是*/
	public String isReleased;
	/**是否测试，"y"：是*/
	public String isTest;
	public String getDescInfo() {
		return descInfo;
	}
	public void setDescInfo(String descInfo) {
		this.descInfo = descInfo;
	}
	public String getEnterpriseId() {
		return enterpriseId;
	}
	public void setEnterpriseId(String enterpriseId) {
		this.enterpriseId = enterpriseId;
	}
	public String getFileUrl() {
		return fileUrl;
	}
	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}
	/**
	 * Returns true only for the exact lowercase text "y"; "Y", "yes" or "" all give false. The
	 * field must be set first, because equals is called on it and a null value throws
	 * NullPointerException. The same rule holds for isHasNewVersion, isReleased and isTest.
	 */
	public boolean isForce() {
		return isForce.equals("y");
	}
	public void setForce(String isForce) {
		this.isForce = isForce;
	}
	public boolean isHasNewVersion() {
		return hasNewVersion.equals("y");
	}
	public void setHasNewVersion(String hasNewVersion) {
		this.hasNewVersion = hasNewVersion;
	}
	public boolean isReleased() {
		return isReleased.equals("y");
	}
	public void setReleased(String isReleased) {
		this.isReleased = isReleased;
	}
	public boolean isTest() {
		return isTest.equals("y");
	}
	public void setTest(String isTest) {
		this.isTest = isTest;
	}
	public String getSizeInfo() {
		return sizeInfo;
	}
	public void setSizeInfo(String sizeInfo) {
		this.sizeInfo = sizeInfo;
	}
	public int getSysType() {
		return sysType;
	}
	public void setSysType(int sysType) {
		this.sysType = sysType;
	}
	public String getVersionCode() {
		return versionCode;
	}
	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}
	/**
	 * versionCode2 is a separate int that is not derived from the String versionCode, so each must
	 * be set on its own.
	 */
	public int getVersionCode2() {
		return versionCode2;
	}
	public void setVersionCode2(int versionCode2) {
		this.versionCode2 = versionCode2;
	}
	public String getVersionId() {
		return versionId;
	}
	public void setVersionId(String versionId) {
		this.versionId = versionId;
	}
}
