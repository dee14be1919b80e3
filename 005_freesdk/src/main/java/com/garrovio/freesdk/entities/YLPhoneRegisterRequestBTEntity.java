/*
 * Registration request by phone with account, password, phone, verification code, MAC address and
 * channel id. All six are set in the constructor and have no getters.
 */
package com.garrovio.freesdk.entities;

public class YLPhoneRegisterRequestBTEntity {
	/**
	 * 用户名
	 */
	private String account;
	
	/**
	 * 密码
	 */
	private String password;
	
	/**
	 * 手机号
	 */
	private String phone;
	
	/**
	 * 验证码
	 */
	private String code;
	
	/**
	 * MAC 地址
	 */
	private String mac;
	
	/**
	 * 渠道号
	 */
	private String channelid;

	/**
	 * Stores each value as given, with no check on format or null.
	 */
	public YLPhoneRegisterRequestBTEntity(String account, String password, String phone,
																				String code, String mac, String channelid) {
		this.account = account;
		this.password = password;
		this.phone = phone;
		this.code = code;
		this.mac = mac;
		this.channelid = channelid;
	}
	
}
