/*
 * Places an order and hands payment off to an external app through a URL, then reports the outcome
 * through the static callback in WeixinPayHandler. onCreate first checks memory and, below Android
 * 6.0, whether the required package is installed. submitOrder then asks the server for the order
 * and opens the url from its pay parameters with startActivityForResult. onActivityResult treats a
 * return carrying the matching request code as success, unless the version dialog has cleared
 * payPending. The failure paths report through the callback and finish the activity.
 */
package com.fentenix.pay.channel.weixinpay;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.fentenix.interfaces.AbstractAsyncTask;
import com.fentenix.interfaces.OnOrder;
import com.fentenix.interfaces.activity.BaseActivity;
import com.fentenix.interfaces.bean.OrderBean;
import com.fentenix.interfaces.bean.PayInfoBean;
import com.fentenix.interfaces.network.protocol.response.OrderMsgResponse;
import com.fentenix.ui.widget.CommonDialog;
import com.fentenix.utils.EventTracker;
import com.fentenix.utils.Logger;
import com.fentenix.utils.MemoryChecker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class WeixinWapPayActivity extends BaseActivity{

	static final String logTag = WeixinWapPayActivity.class.getSimpleName();

	/**
	 * Tags the launch in submitOrder so that onActivityResult can tell its own return apart from
	 * others.
	 */
	private final int requestCode = 987123;
	
	String orderId = "";
	
	/**
	 * Cleared by showVersionTooLowDialog, so a later return from the launched app is not reported
	 * as a success.
	 */
	private boolean payPending = true;

	PayInfoBean payInfoBean;

	OrderBean orderBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		orderBean = (OrderBean)this.getIntent().getSerializableExtra(WeixinPayHandler.TAG);
		if(MemoryChecker.isMemoryAbnormal(this)){
			Logger.debug("微信sub 内存异常");
			return;
		}

		// From Android 6.0 on, the installed-package scan is skipped and the order is placed
		// directly.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			Logger.debug("android6.0直接下单....");
			submitOrder();
			return;
		}
		//检查是否安装微信
		List<PackageInfo> pinfo = null;
		PackageManager pckManager = getPackageManager();
		pinfo = pckManager.getInstalledPackages(0);
		List<String> pName = new ArrayList<String>();
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				pName.add(pn);
			}
		}
		// The order is placed only when the scan finds the required package. Otherwise event code
		// 0 is logged and the dialog ends the flow.
		if (pName.contains("com.tencent.mm")) {
			submitOrder();
			return;
		}
		statisticsWeixinPay(0);
		showVersionTooLowDialog();
	}

	private void submitOrder() {
		new OnOrder().onOrder(this, orderBean, new AbstractAsyncTask.Callback() {

			@Override
			public void onCallback(Object o) {
				OrderMsgResponse resp = (OrderMsgResponse) o;
				if(null == resp){
					Logger.debug("resp is null ");
					finishActivity();
				}else{
					try{
						Logger.info(" -------------order id : "+resp.OrderID);
						Logger.info("++++++++++++++code :"+resp.getRetCode());
						Logger.info("++++++++++++++PayParam :"+resp.getPayParam());
						
						// An empty order ID leaves orderId unchanged, and orderId starts as an
						// empty string.
						if(!TextUtils.isEmpty(resp.getOrderID())){
							orderId = resp.getOrderID();
							WeixinPayHandler.mCallback.updateOrderID(orderId);
						}
						
						//订单下单次数统计
						HashMap<String, String> eventMap = new HashMap<String, String>();
						eventMap.put("code", resp.getRetCode()+"");
						  // An empty fee ID marks the order as a recharge in the event; any other
						  // value marks it as a payment.
						  if(TextUtils.isEmpty(orderBean.getFeeID())){
							  eventMap.put("PayType", "recharge");
						  }else {
							  eventMap.put("PayType", "pay");
						  }
						EventTracker.onEvent("wechatpay_interface", eventMap);
						
						if(resp.getRetCode()==0){
							String payparam = resp.getPayParam();
							if(!TextUtils.isEmpty(payparam)){
								payInfoBean = new PayInfoBean();
								payInfoBean.setPayParam(resp.getPayParam());
								payInfoBean.setOrderID(resp.getOrderID());
								//解析成功返回的 payparam里面的参数,成功后进入支付阶段
								try {
									JSONObject jsonparams = new JSONObject(payparam);

									String url = "";
									// An absent or JSON-null url becomes empty, and an empty url
									// ends in finishActivity rather than a launch.
									if(jsonparams.isNull("url")){
										url = "";
									}else{
										url = jsonparams.getString("url");
									}
									
									if(!TextUtils.isEmpty(url)){

										try {
											Intent intent = new Intent(Intent.ACTION_VIEW);
									        Uri uri = Uri.parse(url);
									        intent.setData(uri);
									        // If launching throws, the catch below logs event code
									        // 1 and shows the version dialog instead.
									        startActivityForResult(intent, requestCode);
										}catch(Exception e){
											Logger.debug("未安装微信或者版本过低"+e.toString());
											statisticsWeixinPay(1);
											showVersionTooLowDialog();
										}
									}else{
										finishActivity();
									}
								}catch(Exception e){
									finishActivity();
								}
							}else{

								finishActivity();
							}
							
						}else{
							//这个情况下单失败
							if(resp.getRetCode()==6111||resp.getRetCode()==6110){
								WeixinPayHandler.mCallback.onQueryPrev(resp.getOrderID(), orderBean.getPayChannel(),resp.getRetCode(),resp.getErrorMsg());
								WeixinWapPayActivity.this.finish();
							}else{
								statisticsWeixinPay(2);
								WeixinPayHandler.mCallback.onOrderFail(orderId, resp.getRetCode(), resp.getErrorMsg(),resp.getPayInfo(),resp.view_Schema);
								WeixinWapPayActivity.this.finish();
							}
							
						}
					}catch(Exception e){
						Logger.debug(e.toString());
						finishActivity();
					}
				}
				
			}
		});
	}

	/**
	 * Clears payPending, then shows a dialog that cannot be cancelled. Its button reports
	 * onPayFail with the stored orderId and code 0, then finishes the activity.
	 */
	protected final void showVersionTooLowDialog() {
		payPending = false;
		CommonDialog.Builder builder = new CommonDialog.Builder(this);
		builder.setTitle("支付提示").setCancelable(false)
				.setMessage("微信支付仅支持6.0.2 及以上版本，请更新安装最新版本微信.")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						dialog.cancel();
						
						WeixinPayHandler.mCallback.onPayFail(WeixinWapPayActivity.this.orderId, 0,"",null);
						
						WeixinWapPayActivity.this.finish();
					}
				}).show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode,data);
        
        if(MemoryChecker.isMemoryAbnormal(this)){
			return;
		}
        
        Logger.debug("code :"+requestCode);
        
		// OnorderSuccess runs on every result that passes the memory check, before the request
		// code is compared.
		WeixinPayHandler.mCallback.OnorderSuccess();
		//从微信返回且未提示版本过低时,按支付成功处理
		if (requestCode == this.requestCode){
			if(payPending){
				WeixinPayHandler.mCallback.onPaySuccess(orderId, null);
				this.finish();
			}
		}
	}

	/**
	 * Reports order failure with code 600 and a fixed message, then finishes. It serves the
	 * null-response, empty-url, missing-payparam, parse and exception paths.
	 */
	public void finishActivity(){
		WeixinPayHandler.mCallback.onOrderFail(orderId, 600, "支付通道维护中，请使用其他方式支付", null);
		this.finish();
	}

	/**
	 * Logs a return-code event. Callers here pass 0 when the package is missing, 1 when the launch
	 * fails and 2 when the order is rejected.
	 */
	public static void statisticsWeixinPay(int code) {

		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("code", code+"");
		EventTracker.onEvent("weixinpay_return_code", paramsMap);
	}
}
