/*
 * One recharge record: id, formatted time, amount and pay type, all kept as strings, with no
 * setters and no parsing.
 */
package com.garrovio.freesdk.entities;

public class YLDubiRecordResponedEntity {
	
	/**
	 * 充值 序号
	 */
	private String id ;
	/**
	 * 充值时间
	 */
	private String create_time_format;
	
	/**
	 * 充值 金额
	 */
	private String money;
	
	/**
	 * 返回 充值方式
	 */
	private String pay_type;
	
	public String getId() {
		return id;
	}

	public String getCreate_time_format() {
		return create_time_format;
	}

	/**
	 * The amount is text here, unlike the float money in FreeOrder.
	 */
	public String getMoney() {
		return money;
	}

	public String getPay_type() {
		return pay_type;
	}

}
