/*
 * Reply to a phone registration: error code, description, phone and login token. The phone field
 * is named phoneNum here, not phone.
 */
package com.garrovio.freesdk.entities;

public class YLPhoneRegisterResponedEntity {
	/**
	 * 错误代码
	 */
	private String errorcode ;
	/**
	 * 错误描述
	 */
	private String errordesc;
	/**
	 * 手机号
	 */
	private String phoneNum;
	/**
	 * 登录令牌
	 */
	private String token;
	
	public String getErrorcode() {
		return errorcode;
	}

	public String getErrordesc() {
		return errordesc;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public String getToken() {
		return token;
	}

}
