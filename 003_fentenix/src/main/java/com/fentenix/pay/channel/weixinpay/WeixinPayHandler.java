/*
 * Hands an order to WeixinWapPayActivity: startPay keeps the order, the activity and the callback,
 * then starts that activity with the order as an extra keyed by TAG.
 */
package com.fentenix.pay.channel.weixinpay;

import android.app.Activity;
import android.content.Intent;

import com.fentenix.interfaces.PayChannelInterface;
import com.fentenix.interfaces.bean.OrderBean;
import com.fentenix.interfaces.callback.PayCallback;
import com.fentenix.utils.Logger;

public class WeixinPayHandler implements PayChannelInterface {

    public final static String TAG =  WeixinPayHandler.class.getSimpleName();

    private Activity activity;

    /**
     * Static so that WeixinWapPayActivity can reach it. Each startPay call replaces it, so
     * startPay must run before the activity reports any result.
     */
    public static PayCallback mCallback;

    private OrderBean orderBean;

    public WeixinPayHandler(){

    }


    @Override
    public void startPay(OrderBean order, PayCallback callback, Activity activity) {

        this.activity = activity;

        this.mCallback = callback;

        this.orderBean = order;

        Logger.info(" -------------微信wap支付 start ");

            Intent pay = new Intent();
            pay.putExtra(TAG, orderBean);
            pay.setClass(WeixinPayHandler.this.activity, WeixinWapPayActivity.class);
            WeixinPayHandler.this.activity.startActivity(pay);
    }
}
