/*
 * Callbacks a payment channel uses to report each stage back to the SDK: order placed or failed,
 * paying, paid, failed, cancelled, an earlier order queried, and order-id updates.
 */
package com.fentenix.interfaces.callback;

import com.fentenix.interfaces.network.protocol.schemas.Paytype_Schema;
import com.fentenix.interfaces.network.protocol.schemas.View_Schema;

/**
 * 支付渠道向 SDK 报告下单和支付的结果
 */
public interface PayCallback {

	/**
	 * The `View_Schema` passed to the success, fail and paying callbacks carries the view settings
	 * of the channel that reported them.
	 */
	public void onPaySuccess(String orderId, View_Schema cfg);

	public void onPayFail(String orderId, int errCode, String errMsg, View_Schema cfg);

	public void onPayCancel(int errCode);

	/** obj: {支付信息, View_Schema} */
	public void onOrderFail(String orderId, int errCode, String msg, Object... obj);

	/**
	 * Reports the query result for an earlier order together with the pay type it used.
	 */
	public void onQueryPrev(String orderId, Paytype_Schema payType, int errCode, String msg);

	public void onPaying(String orderId, View_Schema cfg);

	public void update(int errCode);

	public void updateOrderID(String orderId);

	public void OnorderSuccess();
}
