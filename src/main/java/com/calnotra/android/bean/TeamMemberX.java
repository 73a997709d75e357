/*
 * Serializable holder for one team member's account id, head image, nickname, staff id, team role
 * and account. Values are read and written only through plain getters and setters with no
 * validation, and a new instance has null strings and a role of 0.
 */
package com.calnotra.android.bean;

import java.io.Serializable;

public class TeamMemberX implements Serializable {

	/**
	 * Keeping this version id fixed lets previously serialized members still be read as long as
	 * the fields stay compatible.
	 */
	private static final long serialVersionUID = 4936739763994881460L;
	private String accId;
	
	private String headImage;
	
	private String nickName;
	
	private String staffId;
	
	private int teamRole;
	
	private String account;

	public String getAccId() {
		return accId;
	}

	public void setAccId(String accId) {
		this.accId = accId;
	}

	public String getHeadImage() {
		return headImage;
	}

	public void setHeadImage(String headImage) {
		this.headImage = headImage;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getStaffId() {
		return staffId;
	}

	public void setStaffId(String staffId) {
		this.staffId = staffId;
	}

	public int getTeamRole() {
		return teamRole;
	}

	public void setTeamRole(int teamRole) {
		this.teamRole = teamRole;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

}
