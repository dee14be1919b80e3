/*
 * Reply to the phone registration whose request has the same BT suffix: error code, description,
 * account and password, all read-only.
 */
package com.garrovio.freesdk.entities;

public class YLPhoneRegisterResponedBTEntity {
	/**
	 * 错误代码
	 */
	private String errorcode ;
	/**
	 * 错误描述
	 */
	private String errordesc;
	
	/**
	 * 返回账号
	 */
	private String account;
	
	/**
	 * 返回密码
	 */
	private String password;
	
	public String getErrorcode() {
		return errorcode;
	}

	public String getErrordesc() {
		return errordesc;
	}

	public String getAccount() {
		return account;
	}

	public String getPassword() {
		return password;
	}

}
