/*
 * Phone request holding the phone, an action naming the interface method, the MAC address and the
 * channel id. All are set once, with no getters.
 */
package com.garrovio.freesdk.entities;

public class YLPhoneRegisterRequestEntity {
	/**
	 * 手机号
	 */
	private String phone;
	
	/**
	 * 接口方法名
	 */
	private String action;
	
	/**
	 * MAC地址
	 */
	private String mac;
	
	/**
	 * 渠道号
	 */
	private String channelid;

	public YLPhoneRegisterRequestEntity(String phone, String action, String mac,
			String channelid) {
		this.phone = phone;
		this.action = action;
		this.mac = mac;
		this.channelid = channelid;
	}
	
}
