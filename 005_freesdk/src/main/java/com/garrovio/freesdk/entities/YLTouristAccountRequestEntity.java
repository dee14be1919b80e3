/*
 * Guest account request carrying only the MAC address and channel id, both set in the constructor.
 */
package com.garrovio.freesdk.entities;

public class YLTouristAccountRequestEntity {
	/**
	 * 手机mac地址
	 */
	private String mac;
	
	/**
	 * 渠道号
	 */
	private String channelid;

	public YLTouristAccountRequestEntity(String mac, String channelid) {
		this.mac = mac;
		this.channelid = channelid;
	}

}
