/*
 * Handles the server reply to the begin-session request. Every outcome first dismisses the loading
 * dialog. If RetCode is 0, it updates CashierPricing, opens PayHubActivity from the activity given
 * at construction and logs cashier_show. Otherwise it passes the error code and message to
 * SdkMainBegsession.onPayResult and logs cashier_failed. onPostExeute covers decoded replies and
 * onError covers failed requests.
 */
package com.fentenix.sdk.main;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.fentenix.SdkContext;
import com.fentenix.log.Logger;
import com.fentenix.interfaces.bean.cashier.CashierPricing;
import com.fentenix.interfaces.network.protocol.response.BegSessionRspponse;
import com.fentenix.network.IHttpReqTaskListener;
import com.fentenix.ui.res.ResourceUtils;
import com.fentenix.ui.widget.IPayLoadingDialog;
import com.fentenix.utils.EventTracker;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BegSessionListener implements IHttpReqTaskListener {
	private final String tag = BegSessionListener.class.getSimpleName();
	Activity activity;
	public BegSessionListener(Activity activity){
		this.activity = activity;
	}
	@Override
	public void onPreExecute() {
	}

	@Override
	public void onPostExeute(JSONObject retObj) {
		Logger.debug(tag, "---this is BegSession finish---");
		
		//关闭进度条
		IPayLoadingDialog.dismissDialog();
		
		BegSessionRspponse rspponse = BegSessionRspponse.decodeJson(
				BegSessionRspponse.class, retObj);

		// A reply that decodes to null is treated like a lost connection: it reports PAY_ERROR
		// with the ipay_network_unconnent string and logs cashier_failed without transaction keys.
		if (null != rspponse) {
			
			if (rspponse.getmHeader().RetCode == 0) {
				
				CashierPricing.getInstance().notifyPricingRspponse(rspponse);//更新价格信息
				
				onCallPayHub();

				Logger.info(tag, "BegSession成功", retObj.toString());
				
				reportTrans(rspponse,"cashier_show");
			} else {
				String ErrMsg = rspponse.getmHeader().ErrMsg;
				int RetCode = rspponse.getmHeader().RetCode;
				SdkMainBegsession.getInstance().onPayResult(RetCode, "",ErrMsg);
				
				Logger.info(tag, "BegSession失败",retObj.toString());
				
				reportTrans(rspponse,"cashier_failed");
			}
		} else {
			String ErrMsg = ResourceUtils.getString(SdkContext.getInstance().getContext(), 
							"ipay_network_unconnent");
			SdkMainBegsession.getInstance().onPayResult(FenteNix.PAY_ERROR,"",ErrMsg);
			
			Logger.error(tag, "BegSession失败 Rspponse is null");
			
			EventTracker.onEvent("cashier_failed");
		}
	}

	@Override
	public void onError(JSONObject errJson) {
		IPayLoadingDialog.dismissDialog();

		// The defaults survive a parse failure. For {"Code":5}, getInt sets 5 and getString
		// throws, so ErrMsg stays empty and the network string below is used, giving
		// onPayResult(5, "", that string). If Code is missing, RetCode stays -1.
		int RetCode = -1;
		String ErrMsg = "";
		try {
			RetCode = errJson.getInt("Code");
			ErrMsg = errJson.getString("Msg");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(TextUtils.isEmpty(ErrMsg)){
			ErrMsg = ResourceUtils.getString(SdkContext.getInstance().getContext(), 
					"ipay_network_unconnent");
		}
		SdkMainBegsession.getInstance().onPayResult(RetCode, "", ErrMsg);
		
		Logger.debug(tag, "BegSession失败"+ errJson.toString());

		EventTracker.onEvent("cashier_failed");
	}

	@Override
	public void dismissPD() {
		IPayLoadingDialog.dismissDialog();
	}
	
	public void onCallPayHub() {
		try {
			// The activity class is looked up by name. If it cannot be found or started, the
			// exception is only printed and nothing is reported to the pay callback.
			Class<?> pyhubActivity = Class.forName("com.fentenix.ui.activity.PayHubActivity");
			
			Intent intent = new Intent(activity,pyhubActivity);
			// FLAG_ACTIVITY_NO_USER_ACTION keeps the launching activity from receiving
			// onUserLeaveHint for this switch.
			intent.setFlags(intent.getFlags()
					| Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			activity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void reportTrans(BegSessionRspponse rspponse , String actionId){
		// transid and userId are added only when their schemas are present, so the event can go
		// out with an empty map.
		Map<String, String> map= new HashMap<String, String>();
		if(rspponse.getTransSchema()!=null){
			map.put("transid", String.valueOf(rspponse.getTransSchema().ID));
		}
		if(rspponse.getUserSchema() != null){
			map.put("userId", String.valueOf(rspponse.getUserSchema().UID));
		}
		EventTracker.onEvent(actionId, map);
	}
}
