/*
 * Places a balance-paid order through OnOrder and sends the reply to the PayCallback. A reply code
 * of 0 is reported as success, and every other code goes to onOrderFailed. onOrderFailed sends
 * codes 6110 and 6111 to onQueryPrev, and any other code to onOrderFail with the server's message
 * and pay info.
 */
package com.fentenix.pay.channel.fentenix;

import android.app.Activity;

import com.fentenix.interfaces.AbstractAsyncTask;
import com.fentenix.interfaces.OnOrder;
import com.fentenix.interfaces.PayChannelInterface;
import com.fentenix.interfaces.bean.OrderBean;
import com.fentenix.interfaces.callback.PayCallback;
import com.fentenix.interfaces.network.protocol.response.OrderMsgResponse;
import com.fentenix.utils.Logger;

/**
 * 平台币（余额）支付：用余额下单，下单成功后由 SDKMain 查询支付结果
 */
public class FenteNixHandler implements PayChannelInterface {

	public static final String TAG = FenteNixHandler.class.getSimpleName();

	@Override
	public void startPay(final OrderBean order, final PayCallback callback, Activity activity) {
		Logger.info(TAG, "-------- 平台币支付 start");
		new OnOrder().onOrder(activity, order, new AbstractAsyncTask.Callback<OrderMsgResponse>() {
			@Override
			public void onCallback(OrderMsgResponse resp) {
				// The order id and view_Schema go to onPaySuccess as they come from the reply.
				if (resp.getRetCode() == 0) {
					callback.onPaySuccess(resp.getOrderID(), resp.view_Schema);
				} else {
					onOrderFailed(callback, order, resp);
				}
			}
		});
	}

	/**
	 * 下单失败：6110/6111 为已有未完成订单，先查询它；其余交给收银台显示
	 */
	public static void onOrderFailed(PayCallback callback, OrderBean order, OrderMsgResponse resp) {
		// Public and static, so it can be called without a handler; startPay sends every nonzero
		// code here.
		if (resp.getRetCode() == 6111 || resp.getRetCode() == 6110) {
			callback.onQueryPrev(resp.getOrderID(), order.getPayChannel(), resp.getRetCode(), resp.getErrorMsg());
		} else {
			callback.onOrderFail(resp.getOrderID(), resp.getRetCode(), resp.getErrorMsg(), resp.getPayInfo(), resp.view_Schema);
		}
	}
}
