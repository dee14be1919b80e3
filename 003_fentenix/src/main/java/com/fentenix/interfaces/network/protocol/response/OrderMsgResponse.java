/*
 * Plain holder for an order result that is given to the payment channel: order id, channel
 * subtype, pay parameters, pay info, error, return code and view settings. The fields are public
 * and only some have getters, so callers may set and read them directly.
 */
package com.fentenix.interfaces.network.protocol.response;

import com.fentenix.interfaces.network.protocol.schemas.View_Schema;

/**
 * 下单结果, 交给支付渠道
 */
public class OrderMsgResponse {

	public String OrderID;
	public String PayChannel_child;
	public String PayParam;
	public String PayInfo;
	public String ErrorMsg;
	public int RetCode;
	public View_Schema view_Schema;

	public String getOrderID() {
		return OrderID;
	}

	public int getRetCode() {
		return RetCode;
	}

	public String getPayParam() {
		return PayParam;
	}

	public String getErrorMsg() {
		return ErrorMsg;
	}

	public String getPayInfo() {
		return PayInfo;
	}
}
