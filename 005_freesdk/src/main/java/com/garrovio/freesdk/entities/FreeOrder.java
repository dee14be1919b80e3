/*
 * Serializable payment order holding a title, a CP order id, an amount and a pass-through value.
 */
package com.garrovio.freesdk.entities;

import java.io.Serializable;

public class FreeOrder implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized orders readable as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 8387493607125432248L;
	/**
	 * 商品名称
	 */
	private String title;
	/**
	 * CP的订单号
	 */
	private String cpOrderId;
	/**
	 * 支付金额
	 */
	private float money;
	/**
	 * CP透传参数
	 */
	private String cpInfo;
	
	/**
	 * Removes every space from title and cpInfo but not from cpOrderId; e.g. "Gold Pack" becomes
	 * "GoldPack". A null title or cpInfo throws NullPointerException.
	 */
	public FreeOrder(String title,String cpOrderId,float money,String cpInfo) {
		// 商品名称和透传参数去除空格
		this.cpOrderId = cpOrderId;
		this.money = money;
		this.title = title.replace(" ", "");
		this.cpInfo = cpInfo.replace(" ", "");
	}

	public String getTitle() {
		return title;
	}

	public String getCpOrderId() {
		return cpOrderId;
	}

	public float getMoney() {
		return money;
	}

	public String getCpInfo() {
		return cpInfo;
	}
	
}
