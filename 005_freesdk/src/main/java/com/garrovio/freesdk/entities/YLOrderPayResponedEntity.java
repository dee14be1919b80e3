/*
 * Reply to an order payment request: error code, description and the order id returned, all
 * read-only strings.
 */
package com.garrovio.freesdk.entities;

public class YLOrderPayResponedEntity {
	/**
	 * 错误代码
	 */
	private String errorcode ;
	/**
	 * 错误描述
	 */
	private String errordesc;
	
	/**
	 * 返回订单号
	 */
	private String orderid;
	
	public String getErrorcode() {
		return errorcode;
	}

	public String getErrordesc() {
		return errordesc;
	}

	public String getOrderid() {
		return orderid;
	}
	
}
