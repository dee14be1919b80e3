/*
 * Order request: its body sends the fields given to the constructor, plus PayByBind, through
 * `putBody`. Only `payByBind` can change after construction, through `setPayByFlag`.
 */
package com.fentenix.interfaces.network.protocol.request;

import com.fentenix.interfaces.network.framwork.Request;

import org.json.JSONObject;

/**
 * 下单 /c/pay
 */
public class OrderReq extends Request {

	private int payType;
	private String payInfo;
	private String feeID;
	private int price;
	/**
	 * Sent as IgnoreLast; it is passed in as an int, not a boolean.
	 */
	private int ignoreLast;
	private String payPwd;
	private String transID;
	/** 快捷支付是否用已绑定的卡; null 时不发送 */
	private Integer payByBind;

	public OrderReq(int payType, String payInfo, String feeID, int price, int ignoreLast,
			String payPwd, String transID) {
		this.payType = payType;
		this.payInfo = payInfo;
		this.feeID = feeID;
		this.price = price;
		this.ignoreLast = ignoreLast;
		this.payPwd = payPwd;
		this.transID = transID;
	}

	/**
	 * Boxes the flag, so once called, PayByBind is part of the body.
	 */
	public void setPayByFlag(int flag) {
		this.payByBind = flag;
	}

	@Override
	protected JSONObject buildBody(JSONObject hdrObj) {
		return putBody(hdrObj, "TransID", transID, "FeeID", feeID, "PayType", payType, "Price", price,
				"PayInfo", payInfo, "IgnoreLast", ignoreLast, "PayPwd", payPwd, "PayByBind", payByBind);
	}

	@Override
	public String toString() {
		// Includes only TransID, PayType and Price, so the pay info and pay password never appear
		// in the string.
		return "OrderReq[TransID=" + transID + ", PayType=" + payType + ", Price=" + price + "]";
	}
}
