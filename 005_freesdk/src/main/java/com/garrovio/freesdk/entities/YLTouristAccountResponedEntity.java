/*
 * Reply to a guest account request: error code, description, and the guest account and password,
 * all read-only strings.
 */
package com.garrovio.freesdk.entities;

public class YLTouristAccountResponedEntity {
	/**
	 * 错误代码
	 */
	private String errorcode ;
	/**
	 * 错误描述
	 */
	private String errordesc;
	
	/**
	 * 返回游客账号
	 */
	private String account;
	
	/**
	 * 返回游客密码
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
