/*
 * Confirms a recharge. It reads the amount in hundredths and an optional description from the
 * launching intent, then shows them. The confirm button passes the same amount to ChargeActivity
 * and clears the combined-pay flag. The back button and the back key log an event and close the
 * screen.
 */
package com.fentenix.ui.activity.normalpay;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentenix.sdk.main.SDKMain;
import com.fentenix.ui.activity.PayBaseActivity;
import com.fentenix.ui.resource.ResourceHelper;
import com.fentenix.utils.EventTracker;

/**
 * 充值确定界面
 */

public class EnsureChargeActivity extends PayBaseActivity implements View.OnClickListener{

	private static final String logTag = EnsureChargeActivity.class.getSimpleName();
	private RelativeLayout backLayout;
	private TextView titleText;
	private TextView msgText;
	
	private TextView amountText;
	private TextView discountText;
	private Button confirmButton;
	
	/**
	 * Amount in hundredths from the "chargeAmount" extra, or 0 when the extra is absent.
	 */
	private long chargeAmount;
	private String chargeDiscount;
	
	private Intent intent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceHelper.getLayoutId(this,"ipay_ui_ensure_charge"));
		
		backLayout = (RelativeLayout)findViewById(ResourceHelper.getId(this, "rl_left_activity"));
		titleText = (TextView) findViewById(ResourceHelper.getId(this, "tv_left_activity_title"));
		msgText = (TextView) findViewById(ResourceHelper.getId(this, "tv_left_activity_msg"));
		
		backLayout.setOnClickListener(this);
		titleText.setText(getResources().getString(ResourceHelper.getStringId(this, "ipay_recharge")));
		msgText.setVisibility(View.GONE);
		
		amountText = (TextView) findViewById(ResourceHelper.getId(this, "tv_ensure_charge_amount"));
		discountText = (TextView) findViewById(ResourceHelper.getId(this, "tv_ensure_charge_discount"));
		confirmButton = (Button) findViewById(ResourceHelper.getId(this, "ensure_charge_btn"));
		
		intent = getIntent();
		chargeAmount = intent.getLongExtra("chargeAmount", 0);
		chargeDiscount = intent.getStringExtra("chargeDiscount");
		
		// Integer division drops the fraction: 1050 displays as "10", while the full 1050 is still
		// passed on at confirmation.
		amountText.setText(chargeAmount/100+"乐享币");
		// The description view is made visible only for a non-empty value; otherwise it keeps its
		// layout visibility.
		if(!TextUtils.isEmpty(chargeDiscount)){
			discountText.setVisibility(View.VISIBLE);
			discountText.setText(chargeDiscount);
		}
		confirmButton.setOnClickListener(this);
	}

	
	/**
	 * 业务逻辑
	 */
	@Override
	public void onClick(View view) {
		
		int id = view.getId();
		if(id == ResourceHelper.getId(this, "ensure_charge_btn")){
			EventTracker.onEvent("recharge_click_conform", null);
			Intent payIntent = new Intent(this, ChargeActivity.class);
			// Forwards the unchanged hundredths value under a different key, "CHARGE_AMOUNT".
			payIntent.putExtra("CHARGE_AMOUNT", chargeAmount);
			startActivity(payIntent);			
			SDKMain.getInstance().setIsCombPay(false);
		}else if(id == ResourceHelper.getId(this, "rl_left_activity")){
			EventTracker.onEvent("recharge_tenpay_backtonumberlist", null);
			finish();
		}
	}
	
	/**
	 * 手机back键返回处理
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Logs the back-to-list event, finishes, then still passes the key to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			EventTracker.onEvent("recharge_tenpay_backtonumberlist", null);
			EnsureChargeActivity.this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * PayBaseActivity hooks left empty on this screen.
	 */
	@Override
	protected final void showErrorMessage(String msg) {

	}

	@Override
	protected final void refreshPayState() {

	}

	@Override
	protected final void continueCombPay() {

	}
	
	@Override
	protected final void showNotice(String msg) {

	}
	
}
