/*
 * Holds the signed-in user's account, token, user type and certification details, all as strings.
 * Some fields have only a getter and some only a setter. Password, Email, Telephone and LoginType
 * can be set but not read back through this class, and UserID can only be read. Java serialization
 * still carries every field.
 */
package com.dalnolia.knowledge.model.userEntity;

import java.io.Serializable;

/**
 * The logged-in user. Field names follow the keys of the user JSON (matched without case).
 */
public class User implements Serializable {

	/**
	 * A fixed version ID keeps previously serialized User objects readable after compatible
	 * changes to the class.
	 */
	private static final long serialVersionUID = 1L;

	private String UserID;
	private String UserName;
	private String Password;
	private String Email;
	private String Telephone;
	/**
	 * Set to "2" after a third-party login in OtherBindingActivity.
	 */
	private String LoginType;
	/**
	 * Sent, URL-encoded, as the usertoken parameter when posting a reply.
	 */
	private String usertoken;
	/** 0/Member 普通用户，1 认证律师，6 认证法官 */
	private String UserType;
	private String Face;
	private String Gold;
	/** 认证信息 */
	private String AdutingState;
	private String AdutingUserType;
	private String RealName;
	private String ExecuteBusNum;
	private String CourtName;
	private String AreaName;

	public String getUserID() {
		return UserID;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public void setPassword(String password) {
		Password = password;
	}

	public void setEmail(String email) {
		Email = email;
	}

	public void setTelephone(String telephone) {
		Telephone = telephone;
	}

	public void setLoginType(String loginType) {
		LoginType = loginType;
	}

	public String getUsertoken() {
		return usertoken;
	}

	public void setUsertoken(String usertoken) {
		this.usertoken = usertoken;
	}

	public String getUserType() {
		return UserType;
	}

	public void setUserType(String userType) {
		UserType = userType;
	}

	public String getFace() {
		return Face;
	}

	public void setFace(String face) {
		Face = face;
	}

	public String getGold() {
		return Gold;
	}

	public void setGold(String gold) {
		Gold = gold;
	}

	public String getAdutingState() {
		return AdutingState;
	}

	public void setAdutingState(String adutingState) {
		AdutingState = adutingState;
	}

	public String getAdutingUserType() {
		return AdutingUserType;
	}

	public void setAdutingUserType(String adutingUserType) {
		AdutingUserType = adutingUserType;
	}

	public String getRealName() {
		return RealName;
	}

	public void setRealName(String realName) {
		RealName = realName;
	}

	public String getExecuteBusNum() {
		return ExecuteBusNum;
	}

	public void setExecuteBusNum(String executeBusNum) {
		ExecuteBusNum = executeBusNum;
	}

	public String getCourtName() {
		return CourtName;
	}

	public void setCourtName(String courtName) {
		CourtName = courtName;
	}

	public String getAreaName() {
		return AreaName;
	}

	public void setAreaName(String areaName) {
		AreaName = areaName;
	}
}
