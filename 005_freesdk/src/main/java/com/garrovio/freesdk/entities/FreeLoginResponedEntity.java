/*
 * Holds a login reply: error code and description, token, account, token expiry and bound phone.
 * No constructor or setter assigns the fields, so each stays null unless it is set from outside
 * the methods shown.
 */
package com.garrovio.freesdk.entities;

public class FreeLoginResponedEntity {
	/**
	 * 错误代码
	 */
	private String errorcode ;
	/**
	 * 错误描述
	 */
	private String errordesc;
	
	/**
	 * 返回令牌
	 */
	private String token;
	
	/**
	 * 返回账号
	 */
	private String account;
	
	/**
	 * 令牌过期时间
	 */
	private String token_expire;
	/**
	 * 返回绑定手机
	 */
	private String phone;
	
	public String getErrorcode() {
		return errorcode;
	}

	public String getErrordesc() {
		return errordesc;
	}

	public String getToken() {
		return token;
	}

	public String getAccount() {
		return account;
	}

	/**
	 * The expiry is kept as raw text; no parsing happens here.
	 */
	public String getToken_expire() {
		return token_expire;
	}

	public String getPhone() {
		return phone;
	}


}
