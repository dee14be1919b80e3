/*
 * Charge-selection screen that loads the recharge options for the amount passed in CHARGE_AMOUNT.
 * onCreate shows a progress bar and asks SDKMain for recharge types, with QueryRechargeCallback as
 * the receiver. On success the callback applies the returned config, user, token and account data.
 * It then fills chargeListLayout with a ChargeTypeListView built from the type list. An empty
 * list, a nonzero RetCode or a network error closes the screen, with a toast for the failures. The
 * PayBaseActivity hooks are empty here, and both the back tap and the back key record the same
 * tracking event.
 */
package com.fentenix.ui.activity.normalpay;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentenix.AppContextProvider;
import com.fentenix.http.ResponseCallback;
import com.fentenix.interfaces.authentactor.AccountCacheHelper;
import com.fentenix.interfaces.bean.PayConfigHelper;
import com.fentenix.interfaces.bean.cashier.Cashier;
import com.fentenix.interfaces.network.protocol.response.QueryRechargeTypeRsp;
import com.fentenix.sdk.main.SDKMain;
import com.fentenix.ui.activity.PayBaseActivity;
import com.fentenix.ui.resource.ResourceHelper;
import com.fentenix.utils.EventTracker;
import com.fentenix.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * @类描述：充值选择页面
 */
public class ChargeActivity extends PayBaseActivity implements View.OnClickListener {

	public static final int PARM_INT_REQUEST_PAGE_CODE = 800;
	/**
	 * Intent extra key, read as a long in onCreate and defaulting to 0.
	 */
	public static final String CHARGE_AMOUNT = "CHARGE_AMOUNT";

	private static final String classTag = ChargeActivity.class.getSimpleName();

	RelativeLayout leftActivityLayout;

	ImageView leftBackIcon;

	TextView leftActivityTitle, leftActivityMsg, rightActivityMsg;

	TextView coinText;
	
	LinearLayout chargeListLayout;
	
	private long chargeAmount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(ResourceHelper.getLayoutId(this , "ipay_ui_charge_layout"));
		this.chargeAmount = this.getIntent().getLongExtra(CHARGE_AMOUNT, 0);
		this.showPrograssBar(this, "",
				this.getResources().getString(ResourceHelper.getStringId(this , "ipay_loading")));
		// The long amount is narrowed to int for the request. The same long value is later handed
		// to ChargeTypeListView.
		SDKMain.getInstance().getRechargeType((int)chargeAmount, new QueryRechargeCallback());

		// Hides the message text inside the title bar included view.
		View v = this.findViewById(ResourceHelper.getId(this ,"v_title_bar_aipay"));
		((TextView) v.findViewById(ResourceHelper.getId(this ,"tv_left_activity_msg"))).setVisibility(View.GONE);
		this.leftActivityLayout = (RelativeLayout) this.findViewById(ResourceHelper.getId(this ,"rl_left_activity"));
		this.leftBackIcon = (ImageView) this.findViewById(ResourceHelper.getId(this ,"iv_left_activity_back"));
		this.leftActivityTitle=(TextView) this.findViewById(ResourceHelper.getId(this ,"tv_left_activity_title"));
		this.leftActivityMsg=(TextView) this.findViewById(ResourceHelper.getId(this ,"tv_left_activity_msg"));
		this.rightActivityMsg=(TextView) this.findViewById(ResourceHelper.getId(this ,"tv_right_activity_msg"));
		this.coinText=(TextView) this.findViewById(ResourceHelper.getId(this ,"tv_yingyongdou"));
		
		this.leftActivityTitle.setText("充值三星币");
		this.coinText.setText("三星币");
		
		this.chargeListLayout = (LinearLayout)this.findViewById(ResourceHelper.getId(this ,"ll_charge_listview"));
		
		this.leftActivityLayout.setOnClickListener(this);
	}
	
	final class QueryRechargeCallback implements ResponseCallback {

		@Override
		public void onPreExecute() {
			
		}
		
		/**
		 * Dismisses the progress bar before decoding. On RetCode 0, each optional section is
		 * applied only when present: ClientCfg to PayConfigHelper, User to the account cache and
		 * the app token, and AccountInfo to Cashier. The recharge list is handled after those
		 * sections.
		 */
		public void onPostExeute(JSONObject jsonObject) {
			Logger.debug("---this is QueryRechargeType finish---");
			ChargeActivity.this.prograssBarDismiss();
			QueryRechargeTypeRsp rsp = QueryRechargeTypeRsp.decodeJson(
					QueryRechargeTypeRsp.class, jsonObject);
			if ((rsp!= null)
					&& (rsp.getmHeader().RetCode == 0)) {
				
				if (rsp.ClientCfg != null) {
					PayConfigHelper.getInstance().updateClientCfg(rsp.ClientCfg);
				}

				if (rsp.User != null) {
					AccountCacheHelper.getInstance().addOrUpdateAccount(ChargeActivity.this,
							rsp.User);
					AppContextProvider.getInstance().setToken(rsp.User.token);
				}
				
				if (rsp.AccountInfo != null) {
					Cashier.instance().notifyAccountChanged(rsp.AccountInfo);
				}
				
				Logger.debug("QueryRechargeType成功");
				
				if((rsp.RechrTypeList!=null)&&(rsp.RechrTypeList.length>0)){
					
					// The array is copied into a list for ChargeTypeListView. Old views are
					// removed first, so a repeated response replaces the list instead of stacking
					// a second one.
					List mSelectedCharge = new ArrayList<>();
					for (int i = 0; i < rsp.getRechrTypeList().length; i++) {
						mSelectedCharge.add(rsp
								.getRechrTypeList()[i]);
					}
					ChargeTypeListView tview = new ChargeTypeListView(
							ChargeActivity.this, mSelectedCharge, ChargeActivity.this.chargeAmount);			
					chargeListLayout.removeAllViews();
					chargeListLayout.addView(tview.initLayout());	
				}else{
					// An empty or missing type list closes the screen without any message.
					finish();
				}
			} else {
				ChargeActivity.this.prograssBarDismiss();		
				ChargeActivity.this.finish();
				// A null response falls back to the network-unconnected string. Otherwise the
				// header's ErrMsg is shown.
				String sParam = rsp == null ? ResourceHelper
						.getString(AppContextProvider.getInstance().getContext(), "ipay_network_unconnent")
						: rsp.getmHeader().ErrMsg;
				showToastAtCenter(sParam);
				Logger.debug("QueryRechargeType失败" + jsonObject.toString());
			}
		}

		
		/**
		 * A missing ErrMsg key throws JSONException, which is caught and leaves errorMsg empty.
		 * The empty case then falls back to the network-unconnected string before the toast is
		 * shown and the screen closes.
		 */
		public void onError(JSONObject jsonObject) {
			ChargeActivity.this.prograssBarDismiss();	
			String errorMsg = "";
			try {
				errorMsg=jsonObject.getString("ErrMsg");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if(TextUtils.isEmpty(errorMsg)){
				errorMsg = ResourceHelper.getString(AppContextProvider.getInstance().getContext(), "ipay_network_unconnent");
			}
			showToastAtCenter(errorMsg);
			Logger.debug("QueryRechargeType失败" + jsonObject.toString());
			ChargeActivity.this.finish();
		}

		
		public void dismissPD() {
			ChargeActivity.this.prograssBarDismiss();	
			
		}
		
	}
	
	@Override
	protected final void refreshPayState() {
	}
	
	@Override
	protected final void showErrorMessage(String message) {
	}

	@Override
	protected final void showNotice(String message) {
	}
	
	@Override
	protected final void continueCombPay() {
	}

	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Only the left title area is handled. It records the same event as onBackPressed before
		// finishing.
		if(id==ResourceHelper.getId(this ,"rl_left_activity")){//返回
			EventTracker.track("recharge_tenpay_backtoconform", null);
			finish();
		}
		
	}
	@Override
	public void onBackPressed() {
		// The event is recorded after super.onBackPressed().
		super.onBackPressed();
		EventTracker.track("recharge_tenpay_backtoconform", null);

	}


}
