/*
 * Runs an Alipay payment for one order and reports the outcome to a PayCallback. startPay stores
 * the activity, order and callback in fields. doPay then either rejects an order with an empty pay
 * parameter or calls launchPay, which runs PayTask.payV2 on a new thread and posts the result map
 * to handler as message 1. handler sends a payment report, logs a pay_return_code event and maps
 * the result status to success, cancel or a failure message. The fields are shared between calls,
 * so a second startPay before a result arrives changes which callback receives it.
 */
package com.fentenix.pay.channel.alipay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.fentenix.SdkContext;
import com.fentenix.log.Logger;
import com.fentenix.interfaces.PayChannelInterface;
import com.fentenix.interfaces.bean.OrderBean;
import com.fentenix.interfaces.callback.PayCallback;
import com.fentenix.interfaces.network.HttpReqTask;
import com.fentenix.utils.EventTracker;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class AliPayHandler implements PayChannelInterface {
	public static final String TAG = AliPayHandler.class.getSimpleName();

	private PayCallback payCallback;
	private OrderBean order;
	private Activity activity;
	
	@SuppressWarnings("unchecked")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				HttpReqTask.getInstance().payReport(msg.obj.toString());
				PayResult payResult = new PayResult((Map<String, String>) msg.obj);
				if (payResult!=null && !TextUtils.isEmpty(payResult.getResultStatus())) {
					// 判断resultStatus 为“9000”则代表支付成功
					String resultStatus = payResult.getResultStatus();
					Map<String,String> map = new HashMap<String, String>();
					if(order != null) map.put("paytype", String.valueOf(order.getPayType()));
					map.put("code", resultStatus);
					EventTracker.onEvent("pay_return_code", map );
					if (resultStatus.equals("9000")) {
						Logger.info(TAG,"---支付成功log-");
						payCallback.onPaySuccess();
					} else {
						// 判断resultStatus 为非"9000"则代表可能支付失败
						// "8000"代表支付结果还在等待确认
						if (resultStatus.equals("8000")) {
							payCallback.onPayFail("正在处理中");
						} else if (resultStatus.equals("6001")) {
							payCallback.onPayCancel(6001);
						} else if (resultStatus.equals("6002")) {
							payCallback.onPayFail("网络连接出错");
						} else {
							payCallback.onPayFail("支付失败");
						}
					}
				}else {
					// Reached when getResultStatus is empty, so the caller still gets a failure
					// rather than no answer.
					payCallback.onPayFail("支付失败");
				}
				break;
			}
		};
	};


	@Override
	public void startPay(Activity activity,final OrderBean order,final PayCallback payCallback) {
		Logger.debug(TAG, "-----------alipay   start-------------");
		this.order = order;
		this.payCallback = payCallback;
		this.activity = activity;
		// Without an SDK context the method returns without calling the callback, so the caller
		// gets no result at all.
		if (SdkContext.getInstance().getContext() == null) {
			return;
		}
		doPay();
	}
	
	private void doPay(){
		// An empty pay parameter fails at once with a "channel under maintenance, use another
		// method" message, and no thread is started.
		if (!TextUtils.isEmpty(order.getPayParam())) {
			launchPay(order.getPayParam());
		} else {
			payCallback.onPayFail("支付通道维护中，请使用其他方式支付");
		}
	}

	/**
	 * 调用支付接口
	 * 
	 * @param payParam
	 */
	private void launchPay(final String payParam) {
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(activity);
				Map<String, String> result = alipay.payV2(payParam, true);
				if(null != result){
					Logger.debug("alipay支付结果：",result);
				}
				Message msg = new Message();
				msg.what = 1;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		};

		// A new thread is started for each payment, and only handler carries the result back to
		// the thread the callback runs on.
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
}
