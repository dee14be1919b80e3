/*
 * Login request with channel id, account and password, set once in the constructor. There are no
 * getters, so the fields can be read only through reflection.
 */
package com.garrovio.freesdk.entities;

public class YLLoginRequestEntity {
	/**
	 * 渠道号
	 */
	private String channelid;
	
	/**
	 * 账号
	 */
	private String account; 
	
	/**
	 * 密码
	 */
	private String password;

	public YLLoginRequestEntity(String channelid, String account, String password) {
		this.channelid = channelid;
		this.account = account;
		this.password = password;
	}
	
}
