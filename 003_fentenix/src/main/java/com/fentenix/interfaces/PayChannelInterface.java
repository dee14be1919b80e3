/*
 * Contract for a payment channel: it takes an order and the current activity, and reports back
 * through `PayCallback`.
 */
package com.fentenix.interfaces;

import android.app.Activity;

import com.fentenix.interfaces.bean.OrderBean;
import com.fentenix.interfaces.callback.PayCallback;

/**
 * 支付渠道
 */
public interface PayChannelInterface {

	public void startPay(OrderBean orderBean, PayCallback callback, Activity activity);
}
