/*
 * Read-only holder for a transaction serial number and an app id; this class has no way to set
 * them.
 */
package com.garrovio.freesdk.entities;

public class YLABeiEntity {
	/**
	 * 交易流水号
	 */
	private String transid;
	
	/**
	 * 应用id
	 */
	private String appid;
	
	public String getTransid() {
		return transid;
	}

	public String getAppid() {
		return appid;
	}

}
