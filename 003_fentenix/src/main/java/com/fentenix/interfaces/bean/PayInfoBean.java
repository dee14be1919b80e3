/*
 * Serializable holder for the order id, the channel payment parameters and the channel subtype,
 * passed to a payment channel after an order is placed.
 */
package com.fentenix.interfaces.bean;

import java.io.Serializable;

/**
 * 下单后交给支付渠道的订单号和支付参数
 */
public class PayInfoBean implements Serializable {

	/**
	 * A fixed serial version keeps instances readable after serialization across intents.
	 */
	private static final long serialVersionUID = 1L;

	private String orderID;
	private String payParam;
	private int payChannel_child;

	public PayInfoBean() {
	}

	public String getOrderID() {
		return orderID;
	}

	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}

	public String getPayParam() {
		return payParam;
	}

	public void setPayParam(String payParam) {
		this.payParam = payParam;
	}

	public int getPayChannel_child() {
		return payChannel_child;
	}

	public void setPayChannel_child(int payChannel_child) {
		this.payChannel_child = payChannel_child;
	}
}
