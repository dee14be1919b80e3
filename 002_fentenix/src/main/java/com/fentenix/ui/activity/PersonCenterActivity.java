/*
 * Shows the signed-in account: its login name, its coin balance and, unless the account status is
 * LOCK, the recharge and change-password entries. Taps route through onClick by resource-name IDs
 * to back, change password, service center, switch account or recharge. Switch account and change
 * password run through AuthNavigator; their success callbacks store the new account data and post
 * message 90100 to the inherited handler. Leaving by back always sets the result
 * ACCOUNT_LOCK_UPDATE_PAY_LIST, so the caller receives that code whatever happened here.
 */
package com.fentenix.ui.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fentenix.account.auth.login.AuthNavigator;
import com.fentenix.interfaces.bean.cashier.CashierPricing;
import com.fentenix.interfaces.callback.IAuthCallback;
import com.fentenix.interfaces.network.framwork.Response;
import com.fentenix.interfaces.network.protocol.response.ErrorRsp;
import com.fentenix.interfaces.network.protocol.response.RegisterResponse;
import com.fentenix.interfaces.network.protocol.response.VerifyPasswordResponse;
import com.fentenix.interfaces.network.protocol.schemas.AccountSchema;
import com.fentenix.sdk.main.SdkMainAccount;
import com.fentenix.sdk.main.SdkMainPayHub;
import com.fentenix.ui.resource.ResourceHelper;
import com.fentenix.utils.EventTracker;
import com.fentenix.utils.ToastUtils;

import java.math.BigDecimal;

import org.json.JSONObject;

/**
 * 个人信息界面
 *
 */
public class PersonCenterActivity extends PayBaseActivity implements View.OnClickListener {

	/** 返回时设置的结果码
	*/
	public static final int ACCOUNT_LOCK_UPDATE_PAY_LIST = 20170307;
	private View changePasswordView;
	private View rechargeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceHelper.getLayoutId(this,"ipay_layout_person_center"));
        initViews();
    }
    
    private void initViews(){
    	// These IDs come from ResourceHelper lookups by name, so onClick compares them with
    	// if/else, not a switch.
    	findViewById(ResourceHelper.getViewId(this, "iv_left_back")).setOnClickListener(this);
    	findViewById(ResourceHelper.getViewId(this, "rl_person_center_change_password")).setOnClickListener(this);
    	findViewById(ResourceHelper.getViewId(this, "rl_person_center_service_center")).setOnClickListener(this);
    	findViewById(ResourceHelper.getViewId(this, "rl_person_center_switch_account")).setOnClickListener(this);
    	changePasswordView = findViewById(ResourceHelper.getViewId(this, "rl_person_center_change_password"));
    	rechargeView = findViewById(ResourceHelper.getViewId(this, "tv_person_center_recharge"));
    	rechargeView.setOnClickListener(this);
    	// Fills in the name, balance and lock state; it uses rechargeView and changePasswordView,
    	// so it must follow their lookups.
    	refreshAccountInfo();
    }
    
    private void refreshAccountInfo(){
    	((TextView)findViewById(ResourceHelper.getViewId(this, "tv_person_center_phone_num"))).setText(CashierPricing.getInstance().getLName());
    	refreshCoinBalance();
    	// A LOCK status hides recharge with INVISIBLE, keeping its space, and removes change
    	// password with GONE; any other status, null included, shows both.
    	if("LOCK".equals(CashierPricing.getInstance().getAccountStatus())){
    		rechargeView.setVisibility(View.INVISIBLE);
    		changePasswordView.setVisibility(View.GONE);
    	}else{
    		rechargeView.setVisibility(View.VISIBLE);
    		changePasswordView.setVisibility(View.VISIBLE);
    	}
    }
    
    private void refreshCoinBalance(){
		long vcLong = CashierPricing.getInstance().getVC();
		// VC is divided by 10 and shown with one decimal: 125 reads 12.5 and 120 reads 12.0;
		// division by 10 never needs more than one decimal, so setScale(1) needs no rounding.
		String vcPrice = new BigDecimal(vcLong).divide(new BigDecimal(10)).setScale(1).toString();
    	if(!TextUtils.isEmpty(vcPrice)){
    		((TextView)findViewById(ResourceHelper.getViewId(this, "tv_person_center_ipay_money"))).setText(vcPrice);
    	}
    }

    @Override
    protected void refreshUi() {}
    
    @Override
	protected void onResume() {
		super.onResume();
		// Re-reads only the balance each time the screen returns to the foreground; the name and
		// lock state are refreshed by initViews and the account callbacks.
		refreshCoinBalance();
	}

	@Override
	public void onClick(View view) {
		int resId = view.getId();
		if(resId == ResourceHelper.getViewId(this, "iv_left_back")){
			onBackPressed();
		}else if(resId == ResourceHelper.getViewId(this, "rl_person_center_change_password")){
			changePassword();
		}else if(resId == ResourceHelper.getViewId(this, "rl_person_center_service_center")){
			openServiceCenter();
		}else if(resId == ResourceHelper.getViewId(this, "rl_person_center_switch_account")){
			switchAccount();
		}else if(resId == ResourceHelper.getViewId(this, "tv_person_center_recharge")){
			// 去充值
			SdkMainPayHub.getInstance().gotoCharge(this);
			EventTracker.trackEvent("user_click_recharge");
		}
	}
	
	@Override
	public void onBackPressed() {
		// The result code is set on every back exit, including the back arrow, which calls this
		// method.
		setResult(ACCOUNT_LOCK_UPDATE_PAY_LIST);
		finish();
	}

	/**
	 * 切换账户
	 */
    private void switchAccount(){
    	AuthNavigator.openSwitchAccount(this, getAuthParams(94), "switch_account_ui", new IAuthCallback() {

			@Override
			public void onSuccess(Response response) {
				// A null response skips the account update, but the handler message and the screen
				// refresh still happen.
				if(response != null){
					SdkMainAccount.getInstance().updateAccount(PersonCenterActivity.this, response);
				}
				
				Message msg = new Message();
				msg.what = 90100;
				handler.sendMessage(msg);
				refreshAccountInfo();
			}
			
			@Override
			public void onFail(JSONObject error) {
				// Shows the server's error message when one decodes; otherwise the failure is
				// silent.
				ErrorRsp error_rsp = Response.decodeJson(ErrorRsp.class, error);
				if(error_rsp != null && !TextUtils.isEmpty(error_rsp.getErrorMsg())){
					ToastUtils.showToast(PersonCenterActivity.this, error_rsp.getErrorMsg());
				}
			}
		});
    	EventTracker.trackEvent("user_click_accountchange");
    }
    
    /**
    * 登录后改密码
    */
    private void changePassword(){
    	AuthNavigator.openChangePassword(this, getAuthParams(60), new IAuthCallback() {
			
			@Override
			public void onSuccess(Response response) {
				if(response != null){
					// A RegisterResponse only updates the stored account. A VerifyPasswordResponse
					// pushes its pay types and account into CashierPricing; if that account is
					// LOCK, the entries are hidden, the balance is re-read and the method returns
					// without posting 90100. Every other outcome, null included, posts 90100.
					if(response instanceof RegisterResponse){
						SdkMainAccount.getInstance().updateAccount(PersonCenterActivity.this, response);
					}else if(response instanceof VerifyPasswordResponse){
						VerifyPasswordResponse vpResponse = (VerifyPasswordResponse)response;
						//更新paytypes
						CashierPricing.getInstance().notifyPayTypeSchema(vpResponse.getPayTypesSchema());
						//更新account
						AccountSchema asc = vpResponse.getAccountSchema();
						CashierPricing.getInstance().notifyAccountSchema(asc);
						//检查账户状态
						if(asc!= null && "LOCK".equals(asc.Status)){
							rechargeView.setVisibility(View.INVISIBLE);
				    		changePasswordView.setVisibility(View.GONE);
				    		refreshCoinBalance();
				    		return;
						}
						
					}
				}
				handler.sendMessage(handler.obtainMessage(90100));
			}
			
			@Override
			public void onFail(JSONObject error) {
				ErrorRsp error_rsp = Response.decodeJson(ErrorRsp.class, error);
				if(error_rsp != null && !TextUtils.isEmpty(error_rsp.getErrorMsg())){
					ToastUtils.showToast(PersonCenterActivity.this, error_rsp.getErrorMsg());
				}
			}
		});
    	EventTracker.trackEvent("user_click_pwchange");
    }

}
