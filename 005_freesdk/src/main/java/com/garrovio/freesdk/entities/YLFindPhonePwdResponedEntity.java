/*
 * Reply to a password recovery by phone: error code, description and the returned password, each
 * read-only.
 */
package com.garrovio.freesdk.entities;

public class YLFindPhonePwdResponedEntity {
	/**
	 * 错误代码
	 */
	private String errorcode;
	
	/**
	 * 错误描述
	 */
	private String errordesc;
	
	/**
	 * 密码
	 */
	private String password;
	
	public String getErrorcode() {
		return errorcode;
	}

	public String getErrordesc() {
		return errordesc;
	}

	public String getPassword() {
		return password;
	}

}
