/*
 * Launches the UnionPay plugin with the pay string of a PayInfoBean passed in the starting Intent,
 * then reports the plugin's outcome through the static callback held by UpPayHandler and closes
 * itself. onCreate reads payInfo before launch, and onActivityResult needs it again for the order
 * ID.
 */
package com.fentenix.pay.channel.unionpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fentenix.interfaces.activity.BaseActivity;
import com.fentenix.interfaces.bean.PayInfoBean;
import com.fentenix.pay.channel.uppay.UpPayHandler;
import com.fentenix.utils.MemoryChecker;
import com.fentenix.utils.EventTracker;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.util.HashMap;

public class UpPayResultActivity extends BaseActivity {
	private static final String TAG = UpPayResultActivity.class.getSimpleName();
	private PayInfoBean payInfo;
	Activity activity;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// The plugin's outcome arrives under pay_result; a value other than success, fail or
		// cancel only records the event, fires no callback, and the activity still finishes.
		String result = intent.getExtras().getString("pay_result");
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("code", result);
		EventTracker.onEvent("cupay_return_code", param);
		if ("success".equals(result)) {
			UpPayHandler.mCallback.onPaySuccess(payInfo.getOrderID(), null);
		} else if ("fail".equals(result)) {
			UpPayHandler.mCallback.onPayFail(payInfo.getOrderID(), 10, "fail", null);
		} else if ("cancel".equals(result)) {
			UpPayHandler.mCallback.onPayCancel(-101);
		}
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When memory is flagged abnormal, onCreate stops here and the payment is never launched.
		if (MemoryChecker.isMemoryAbnormal(this)) {
			return;
		}
		activity = this;
		payInfo = (PayInfoBean) getIntent().getSerializableExtra(UpPayHandler.TAG);
		launchUnionPay();
	}

	private void launchUnionPay() {
		Class clazz;
		clazz = PayActivity.class;

		UPPayAssistEx.startPayByJAR(activity, clazz, null, null,
				payInfo.getPayParam(), "00");
	}
}
