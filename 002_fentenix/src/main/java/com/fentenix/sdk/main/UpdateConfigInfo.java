/*
 * Gets the list of card types for a mobile-card or game-card pay type, either from the cache held
 * in MobileCardConfig or by a network request, and reports the outcome through CallBack. Both
 * public methods follow the same path. If the matching cached list already exists, the callback
 * fires at once. Otherwise an ObtainCardPaymentReq is sent through HttpReqTask, and the decoded
 * CardSchema array is stored as the mobile or game list before onSuccess or onFail is called.
 * updatePayCardInfo fills the payment lists and sends the htid, while updateChargeCardInfo fills
 * the separate charge lists.
 */
package com.fentenix.sdk.main;

import com.fentenix.utils.Logger;
import com.fentenix.interfaces.bean.MobileCardConfig;
import com.fentenix.interfaces.network.HttpReqTask;
import com.fentenix.interfaces.network.protocol.request.ObtainCardPaymentReq;
import com.fentenix.interfaces.network.protocol.response.ObtainCardPaymentResponse;
import com.fentenix.interfaces.network.protocol.schemas.CardSchema;
import com.fentenix.interfaces.network.protocol.schemas.PayTypesSchema;
import com.fentenix.http.ResponseCallback;
import com.fentenix.utils.PayTypeHelper;

import org.json.JSONObject;

public class UpdateConfigInfo {

	private static final String logTag =UpdateConfigInfo.class.getSimpleName();
	private static UpdateConfigInfo instance = null;

	private UpdateConfigInfo() {
	}

	/**
	 * Lazily creates the one shared instance; synchronized so two concurrent first calls cannot
	 * each build one.
	 */
	public static synchronized UpdateConfigInfo getInstance() {
		if (instance == null) {
			instance = new UpdateConfigInfo();
		}
		return instance;
	}

	//获取缓存后的数据或者重新请求
	public void updatePayCardInfo(final PayTypesSchema payType,
			String mHtid,final CallBack cb) {
		// A null pay type returns without calling cb at all, so a caller waiting on the callback
		// hears neither success nor failure.
		if(payType==null)return;
		// Cache check: a key that is neither mobile-card nor game-card never matches here, so it
		// always falls through to the network request.
		if (PayTypeHelper.isMobileCardPay(payType.Key) && MobileCardConfig.getInstance().hasMobileCardPayList()) {
			cb.onSuccess();
		} else if (PayTypeHelper.isGameCardPay(payType.Key) && MobileCardConfig.getInstance().hasGameCardPayList()) {
			cb.onSuccess();
		} else {
			// The payment request carries the pay type ID, PayEx and the htid.
			ObtainCardPaymentReq cardPaymentReq=new ObtainCardPaymentReq(payType.ID, payType.PayEx,mHtid);
			
			HttpReqTask.getInstance().updatePayCardInfo(cardPaymentReq, new ResponseCallback() {
				
				@Override
				public void onPreExecute() {
				}
				@Override
				public void onPostExeute(JSONObject json) {
					if (json != null) {
						Logger.debug(logTag,"updatePayCardInfo success json--> :" , json.toString());
						ObtainCardPaymentResponse resp = ObtainCardPaymentResponse.decodeJson(ObtainCardPaymentResponse.class, json);
						CardSchema[] cardSchemas = resp.getCardSchema();
						if (cardSchemas != null) {
							// Any key not recognised as mobile-card is stored as a game-card list,
							// including keys that reached the request only because they matched
							// neither kind.
							if (PayTypeHelper.isMobileCardPay(payType.Key)) {
								MobileCardConfig.getInstance().initMobileCardPayList(cardSchemas);
							} else {
								MobileCardConfig.getInstance().initGameCardPayList(cardSchemas);
							}
							cb.onSuccess();
						} else {
							// A response without a card array counts as a failure, with the same
							// generic network message as a null response.
							cb.onFail("网络连接失败");
						}
					} else {
						cb.onFail( "网络连接失败");
					}
				}
				@Override
				public void onError(JSONObject json) {
					if (json != null) {
						// The server's Msg text is forwarded as the failure message.
						String msg = json.optString("Msg");
						Logger.debug("PayTypeListView", "fail json--> " + json.toString());
						cb.onFail(msg);
					} 
					else {
						cb.onFail("网络连接失败");
					}
				}
				@Override
				public void dismissPD() {
				}
			});
		}
	}

	//获取缓存后的数据或者重新请求,用于话费充值
	 public void updateChargeCardInfo(final PayTypesSchema payType,final CallBack cb) {
		if(payType==null)return;
		if (PayTypeHelper.isMobileCardPay(payType.Key) && MobileCardConfig.getInstance().hasMobileCardChargeList()) {
			cb.onSuccess();
		} else if (PayTypeHelper.isGameCardPay(payType.Key) && MobileCardConfig.getInstance().hasGameCardChargeList()) {
			cb.onSuccess();
		} else {
			// Charge requests omit the htid, and their result goes to the charge lists, so a
			// cached payment list never satisfies a charge lookup or the reverse.
			ObtainCardPaymentReq cardPaymentReq=new ObtainCardPaymentReq(payType.ID, payType.PayEx);
			
			HttpReqTask.getInstance().updateChargeCardInfo(cardPaymentReq, new ResponseCallback() {
				
				@Override
				public void onPreExecute() {
				}
				@Override
				public void onPostExeute(JSONObject json) {
					Logger.debug(logTag,"updateChargeCardInfo success json--> :" + json);
					if (json != null) {
						ObtainCardPaymentResponse resp = ObtainCardPaymentResponse.decodeJson(ObtainCardPaymentResponse.class, json);
						CardSchema[] cardSchemas = resp.getCardSchema();
						if (cardSchemas != null) {
							if (PayTypeHelper.isMobileCardPay(payType.Key)) {
								MobileCardConfig.getInstance().initMobileCardChargeList(cardSchemas);
							} else {
								MobileCardConfig.getInstance().initGameCardChargeList(cardSchemas);
							}
							cb.onSuccess();
						} else {
							cb.onFail("网络连接失败");
						}
					} else {
						cb.onFail( "网络连接失败");
					}
				}
				
				@Override
				public void onError(JSONObject json) {
					if (json != null) {
						String msg = json.optString("Msg");
						Logger.error("PayTypeListView", "fail json--> "+ json.toString());
						cb.onFail(msg);
					} else {
						cb.onFail( "网络连接失败");
					}
				}
				@Override
				public void dismissPD() {
				}
			});
		}
	}
	
	
	/**
	 * Receives the outcome; onFail carries either the server's Msg text or a generic
	 * network-failure message.
	 */
	public interface CallBack {
		public void onSuccess();
		public void onFail(String msg);
	}
	
}
