/*
 * Places an order through OnOrder, then hands the returned pay string to the Alipay SDK on a
 * worker thread and turns its result status into PayCallback calls. startPay stores the callback
 * and activity in fields that the order callback, the worker thread and the Handler all read
 * later. The result string comes back as a Message with what 1, which the Handler parses with
 * Result.
 */
package com.fentenix.pay.channel.alipay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.fentenix.interfaces.AbstractAsyncTask;
import com.fentenix.interfaces.OnOrder;
import com.fentenix.interfaces.PayChannelInterface;
import com.fentenix.interfaces.bean.OrderBean;
import com.fentenix.interfaces.bean.PayInfoBean;
import com.fentenix.interfaces.network.protocol.response.OrderMsgResponse;
import com.fentenix.interfaces.callback.PayCallback;
import com.fentenix.pay.channel.fentenix.FenteNixHandler;
import com.fentenix.utils.EventTracker;
import com.fentenix.utils.Logger;
import com.fentenix.utils.StringUtils;

import java.util.HashMap;

@SuppressLint("HandlerLeak")
public class AliPayHandler implements PayChannelInterface {

	/**
	 * Set only once the order succeeds; the Handler reads its order ID for every pay result it
	 * reports.
	 */
	private PayInfoBean payInfo;
	private PayCallback payCallback;
	private Activity activity;
	public static final String TAG = AliPayHandler.class.getSimpleName();

	@Override
	public void startPay(final OrderBean order, PayCallback callBack,
			Activity mActivity) {
		Logger.verbose(TAG, "----- ------alipay   start-------------");
		this.payCallback = callBack;
		this.activity = mActivity;
		// 先下单，订单的 PayParam 即交给支付宝的支付串
		new OnOrder().onOrder(activity, order, new AbstractAsyncTask.Callback<OrderMsgResponse>() {
			@Override
			public void onCallback(OrderMsgResponse resp) {
				// A non-zero return code ends here and FenteNixHandler reports it, so payInfo
				// stays unset and no payment starts.
				if (resp.getRetCode() != 0) {
					FenteNixHandler.onOrderFailed(payCallback, order, resp);
					return;
				}
				payInfo = new PayInfoBean();
				payInfo.setOrderID(resp.getOrderID());
				payInfo.setPayParam(resp.getPayParam());
				payCallback.updateOrderID(resp.getOrderID());
				// An order that succeeds but carries an empty pay string is reported as an order
				// failure with code 20002 instead of opening Alipay.
				if (!TextUtils.isEmpty(payInfo.getPayParam()))
					payWithParam(payInfo.getPayParam());
				else
					payCallback.onOrderFail(payInfo.getOrderID(), 20002,
							"支付通道维护中，请使用其他方式支付", null);
			}
		});
	}

	private void payWithParam(final String param) {
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(activity);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(param, true);
				// Called as soon as pay returns, before the status is checked, so it also fires
				// for cancelled and failed payments.
				payCallback.OnorderSuccess();
				Message msg = new Message();
				msg.what = 1;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		};
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * The no-argument constructor binds this Handler to the Looper of the thread that builds the
	 * object, so the results are handled there, not on the pay thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Result resultObj = new Result((String) msg.obj);
			switch (msg.what) {
			case 1:
				if (null == resultObj || StringUtils.isEmpty(resultObj.getResultStatus())) {
					payCallback.onPayFail(payInfo.getOrderID(), 4000, "支付宝加载失败,请重试", null);
				} else {
					String resultStatuscode = resultObj.getResultStatus();
					Logger.debug(TAG, "-----resultStatusCode------- :" + resultStatuscode);
					HashMap<String, String> param = new HashMap<String, String>();
					param.put("code", resultStatuscode);
					EventTracker.onEvent("alipay_return_code", param);
					// Status 9000 is success and 6001 a cancel; 4000, 8000 and 6002 are failures
					// with their own codes, and any other value is reported as failure 4000.
					if (resultStatuscode.equals("4000")) {
						payCallback.onPayFail(payInfo.getOrderID(), 4000, "订单支付失败", null);
					} else if (resultStatuscode.equals("9000")) {
						Logger.debug(TAG, "---支付成功log-");
						payCallback.onPaySuccess(payInfo.getOrderID(), null);
					} else if (resultStatuscode.equals("8000")) {
						payCallback.onPayFail(payInfo.getOrderID(), 8000, "正在处理中", null);
					} else if (resultStatuscode.equals("6001")) {
						Logger.debug(TAG, "---用户主动取消-log-");
						payCallback.onPayCancel(6001);
					} else if (resultStatuscode.equals("6002")) {
						payCallback.onPayFail(payInfo.getOrderID(), 6002, "网络连接出错", null);
					} else {
						payCallback.onPayFail(payInfo.getOrderID(), 4000, "支付失败", null);
					}
				}
				break;
			default:
				break;
			}
		}
	};
}
