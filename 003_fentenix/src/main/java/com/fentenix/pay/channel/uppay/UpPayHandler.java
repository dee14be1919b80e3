/*
 * Places an order through OnOrder and, once the order succeeds, builds a PayInfoBean from the
 * response and either opens UpPayResultActivity with it or reports a failure. Each startPay call
 * overwrites the static callback. The order callback stores payInfo, which startUnionPay then
 * reads.
 */
package com.fentenix.pay.channel.uppay;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.fentenix.interfaces.AbstractAsyncTask;
import com.fentenix.interfaces.OnOrder;
import com.fentenix.interfaces.PayChannelInterface;
import com.fentenix.interfaces.bean.OrderBean;
import com.fentenix.interfaces.bean.PayInfoBean;
import com.fentenix.interfaces.network.protocol.response.OrderMsgResponse;
import com.fentenix.interfaces.callback.PayCallback;
import com.fentenix.pay.channel.fentenix.FenteNixHandler;
import com.fentenix.pay.channel.unionpay.UpPayResultActivity;
import com.fentenix.utils.Logger;

public class UpPayHandler implements PayChannelInterface {
	public static final String TAG = UpPayHandler.class.getSimpleName();
	/**
	 * Static, so it is shared beyond this instance and replaced by each startPay call.
	 */
	public static PayCallback mCallback;
	private PayInfoBean payInfo;
	// Unionpay
	public static final int HANDLER_MSG_ID = 10;
	public static final String UPPAY_MODEL = "00";
	private Activity activity;

	@Override
	public void startPay(final OrderBean order, PayCallback payCallback, Activity mActivity) {
		this.activity = mActivity;
		mCallback = payCallback;
		// 先下单，订单的 PayParam 即银联的交易流水号
		new OnOrder().onOrder(activity, order, new AbstractAsyncTask.Callback<OrderMsgResponse>() {
			@Override
			public void onCallback(OrderMsgResponse resp) {
				// Any non-zero code ends the flow here, so payInfo stays unset and no payment
				// screen opens.
				if (resp.getRetCode() != 0) {
					FenteNixHandler.onOrderFailed(mCallback, order, resp);
					return;
				}
				PayInfoBean mPayInfo = new PayInfoBean();
				mPayInfo.setOrderID(resp.getOrderID());
				mPayInfo.setPayParam(resp.getPayParam());
				// A child channel that is empty or not all digits is skipped, leaving
				// PayInfoBean's default value.
				if (!TextUtils.isEmpty(resp.PayChannel_child) && TextUtils.isDigitsOnly(resp.PayChannel_child))
					mPayInfo.setPayChannel_child(Integer.parseInt(resp.PayChannel_child));
				payInfo = mPayInfo;
				mCallback.updateOrderID(mPayInfo.getOrderID());
				startUnionPay();
			}
		});
	}

	/**
	 * 开始银联支付
	 */
	private void startUnionPay() {
		// Both conditions must hold; for example, child channel "105" reports failure 20002 even
		// when PayParam is present.
		if (!TextUtils.isEmpty(payInfo.getPayParam()) && payInfo.getPayChannel_child() == 107) {
			Logger.info(TAG, " ------------- 调用银联 ");
			Intent intent = new Intent(activity, UpPayResultActivity.class);
			// The extra's key is TAG, the simple class name "UpPayHandler".
			intent.putExtra(TAG, payInfo);
			activity.startActivity(intent);
		}else{
			mCallback.onOrderFail(payInfo.getOrderID(), 20002, "支付通道维护中，请使用其他方式支付", null);
		}
	}
}
