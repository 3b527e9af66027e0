/*
 * Plain holder for the user data returned by a successful login, with one getter and one setter
 * per field and no validation. LoginProcess documents that it arrives with handler message 1.
 */
package com.weldatra.paysdk.entity;

/** 登录成功时服务端返回的用户信息 */
public class UserLoginEntity {

	private String userId;		// 用户id
	private String account;		// 账号
	private String token;		// 登录令牌
	private String isUc;		// 是否联运账号
	/**
	 * Stored as an int, so it reads 0 when never set, while the String fields read null.
	 */
	private int regType;		// 注册类型
	private String idcard;		// 实名认证的身份证号，未认证为空

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getIsUc() {
		return isUc;
	}

	public void setIsUc(String isUc) {
		this.isUc = isUc;
	}

	public int getRegType() {
		return regType;
	}

	public void setRegType(int regType) {
		this.regType = regType;
	}

	public String getIdcard() {
		return idcard;
	}

	public void setIdcard(String idcard) {
		this.idcard = idcard;
	}
}
