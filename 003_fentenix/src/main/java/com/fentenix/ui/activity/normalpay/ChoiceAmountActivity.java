/*
 * Runs a recharge screen. On creation it shows a progress bar and requests the list of recharge
 * denominations, and RechargeAmountCallback fills the list, shows the coupon row when the response
 * asks for it, and records the user's choice in selectedIndex through the adapter listener. The
 * next button sends the chosen denomination's amount and description to EnsureChargeActivity. A
 * coupon code of 1 to 32 trimmed characters enables its confirm button, which verifies the code.
 * Result 4 opens a dialog whose button re-queries the balance and redraws it. The balance is read
 * from Cashier in hundredths and redrawn on every resume.
 */
package com.fentenix.ui.activity.normalpay;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fentenix.AppContextProvider;
import com.fentenix.http.ResponseCallback;
import com.fentenix.interfaces.bean.cashier.Cashier;
import com.fentenix.interfaces.network.protocol.response.GetBalanceRsp;
import com.fentenix.interfaces.network.protocol.response.RechargeAmountRsp;
import com.fentenix.interfaces.network.protocol.response.SamCouponRsp;
import com.fentenix.interfaces.network.protocol.schemas.Account_Schema;
import com.fentenix.interfaces.network.protocol.schemas.PromoCode_Schema;
import com.fentenix.interfaces.network.protocol.schemas.RechrDenomination_Schema;
import com.fentenix.sdk.main.SDKMain;
import com.fentenix.ui.activity.PayBaseActivity;
import com.fentenix.ui.adapter.ChoiceAmountAdapter;
import com.fentenix.ui.resource.ResourceHelper;
import com.fentenix.ui.widget.CommonDialog;
import com.fentenix.utils.EventTracker;
import com.fentenix.utils.Logger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值面额列表界面
 */

public class ChoiceAmountActivity extends PayBaseActivity implements View.OnClickListener{
	
	private static final String logTag = ChoiceAmountActivity.class.getSimpleName();
	
	//标题布局
	private RelativeLayout backLayout;
	private RelativeLayout couponLayout;
	private TextView titleText;
	private TextView msgText;
	
	//充值面额列表
	private RechargeAmountListView amountListView;	
	/**
	 * Filled once by RechargeAmountCallback; selectedIndex indexes into it, and -1 means nothing
	 * has been chosen yet, which onClick checks before reading from the list.
	 */
	List<RechrDenomination_Schema> denominations = new ArrayList<RechrDenomination_Schema>();
	ChoiceAmountAdapter amountAdapter ;
	int selectedIndex = -1;
	
	private Button nextButton; //下一步按钮
	private Button couponSureButton;//优惠码确认按钮
	private EditText couponEdit;
	
	private TextView balanceText;
	private TextView giveBiText;
	/**
	 * Title used by both coupon result dialogs shown after verification.
	 */
	private String cashierTitle = "乐享币收银台";
	
	/**
	 * Updated on every text change in couponEdit (trimmed), then stripped of inner spaces just
	 * before verification.
	 */
	private String couponCode = "";
	/**
	 * Kept so onDestroy can dismiss whichever dialog was shown last.
	 */
	private CommonDialog dialog = null;
	private InputMethodManager inputMethodManager = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceHelper.getLayoutId(this,"ipay_ui_choice_amount_layout"));
		
		// Dismissed again in every RechargeAmountCallback path (success, error, dismissPD).
		showPrograssBar(this, "", getResources().getString((ResourceHelper.getStringId(this, "ipay_loading"))));
		// 进入获取充值面额
		SDKMain.getInstance().getRechargeAmount(this, new RechargeAmountCallback());
		//标题栏事件监听	
		backLayout = (RelativeLayout) findViewById(ResourceHelper.getId(this, "rl_left_activity"));
		couponLayout = (RelativeLayout) findViewById(ResourceHelper.getId(this, "choice_amount_coupon_rl"));
		// Stays hidden unless the denomination response returns isShow == 1.
		couponLayout.setVisibility(View.GONE);
		titleText = (TextView) findViewById(ResourceHelper.getId(this, "tv_left_activity_title"));
		msgText = (TextView) findViewById(ResourceHelper.getId(this, "tv_left_activity_msg"));
		balanceText = (TextView) findViewById(ResourceHelper.getId(this, "tv_choice_amount_balance"));
		giveBiText = (TextView) findViewById(ResourceHelper.getId(this, "tv_choice_amount_giveBi"));
		
		backLayout.setOnClickListener(this);		
		titleText.setText(getResources().getString((ResourceHelper.getStringId(this, "ipay_recharge"))));		
		msgText.setVisibility(View.GONE);
		
		amountListView = (RechargeAmountListView) findViewById(ResourceHelper.getId(this, "listView1"));
		amountListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		
		nextButton = (Button) findViewById(ResourceHelper.getId(this, "next_bt"));
		nextButton.setOnClickListener(this);
		
		couponSureButton = (Button) findViewById(ResourceHelper.getId(this, "choice_amount_sure"));
		// Starts disabled; only the text watcher below enables it once a valid code is typed.
		couponSureButton.setEnabled(false);
		couponSureButton.setOnClickListener(this);
		couponEdit = (EditText) findViewById(ResourceHelper.getId(this, "choice_amount_et"));
		couponEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				couponCode = s.toString().trim();
				// Example: "  ab  " trims to "ab" (length 2) and enables the button; whitespace
				// only trims to empty and a 33-character code exceeds 32, both keep it disabled.
				if(TextUtils.isEmpty(couponCode)
						|| couponCode.length() > 32)
					couponSureButton.setEnabled(false);
				else
					couponSureButton.setEnabled(true);
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}

	/**
	 * Balances are stored in hundredths: 12345 divides to 123.45 and 100 divides to 1, which
	 * setScale(2) shows as 1.00; division by 100 yields at most two decimals, so setScale(2) never
	 * has to round.
	 */
	private void showBalance(){
		long temA = Cashier.instance().getBalance();
		BigDecimal a = new BigDecimal(temA);
		BigDecimal transAmount = a.divide(new BigDecimal(100));
		String balance = transAmount.setScale(2).toString();
		
		balanceText.setText("当前余额: " + balance + "乐享币");
		// The gift portion line is shown only when the plus balance is positive; otherwise it is
		// cleared and hidden.
		if(Cashier.instance().getPlusBalance()>0){
			long temB = Cashier.instance().getPlusBalance();
			BigDecimal b = new BigDecimal(temB);
			BigDecimal giveAmount = b.divide(new BigDecimal(100));
			String give =giveAmount.setScale(2).toString();
			giveBiText.setVisibility(View.VISIBLE);
			giveBiText.setText("（含" + give + "赠币）");
		}else{
			giveBiText.setText("");
			giveBiText.setVisibility(View.GONE);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Redrawn on every resume so the text follows the current Cashier state after returning
		// from later recharge screens.
		showBalance();
	}
	/**
	 * 业务逻辑
	 */
	public void onClick(View view) {
		// View ids are looked up by resource name through ResourceHelper, so each branch compares
		// against a lookup rather than an R constant.
		int id = view.getId();
		if(id == ResourceHelper.getId(this, "rl_left_activity")){
			EventTracker.onEvent("recharge_click_back", null);
			finish();
		}else if(id == ResourceHelper.getId(this, "next_bt")){
			EventTracker.onEvent("recharge_click_recharge", null);
			// selectedIndex stays -1 until the adapter reports a selection, which also covers a
			// list that has not loaded yet.
			if(selectedIndex==-1){
				Toast.makeText(ChoiceAmountActivity.this, "请选择充值金额", Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent = new Intent();
			intent.setClass(ChoiceAmountActivity.this, EnsureChargeActivity.class);
			// The extra keys "chargeAmount" and "chargeDiscount" must match what
			// EnsureChargeActivity reads.
			intent.putExtra("chargeAmount", denominations.get(selectedIndex).getAmount());
			intent.putExtra("chargeDiscount", denominations.get(selectedIndex).getActDesc());
			startActivity(intent);	
			SDKMain.getInstance().setIsCombPay(false);		
		}else if(id == ResourceHelper.getId(this, "choice_amount_sure")){
			EventTracker.onEvent("Coupon_click_conform", null);
			Logger.info("输入优惠码点击确认按钮,优惠码：" + couponCode);
			if (inputMethodManager == null) {
				inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			}
			inputMethodManager.hideSoftInputFromWindow(couponEdit.getWindowToken(), 0);
			// trim only removed outer spaces; this also removes spaces inside the code before
			// sending it.
			couponCode = couponCode.replaceAll(" ", "");
			showPrograssBar(ChoiceAmountActivity.this, "", getResources().getString((ResourceHelper.getStringId(ChoiceAmountActivity.this, "ipay_loading"))));
			SDKMain.getInstance().verifySamCoupon(couponCode, new ResponseCallback() {
				
				@Override
				public void onPreExecute() {
					
				}
				
				@Override
				public void onPostExeute(JSONObject response) {
					prograssBarDismiss();
					Logger.debug("乐享优惠券响应：" + response.toString());
					SamCouponRsp rsp = SamCouponRsp.decodeJson(SamCouponRsp.class, response);
					// A response that fails to decode is reported with the network message and
					// retCode -1, so only a decoded header can reach the 7000 branch.
					if (rsp == null || rsp.getmHeader().RetCode != 0) {
						String msg = "";
						int retCode = -1;
						if(rsp != null){
							msg = rsp.getmHeader().ErrMsg;
							retCode = rsp.getmHeader().RetCode;
						}else{
							msg = ResourceHelper.getString(AppContextProvider.getInstance().getContext(), "ipay_network_unconnent");
						}
						// Code 7000 clears the input and shows a cancelable dialog; any other
						// failure is only toasted.
						if(retCode == 7000){
							couponEdit.setText("");
							dialog = new CommonDialog.Builder(ChoiceAmountActivity.this).setCancelable(true)
									.setTitle(ResourceHelper.getString(ChoiceAmountActivity.this, "ipay_common_dialog_title")).setMessage(msg)
									.setMessageCenter(true)
									.setPositiveButton(ResourceHelper.getString(ChoiceAmountActivity.this, "ipay_ensure"), new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											dialog.cancel();
										}
									}).show();
						}else{
							showToastAtCenter(msg);
						}
						
						return;
					}
					PromoCode_Schema p = rsp.getRVC();
					// With no promo body the callback returns silently; the progress bar was
					// already dismissed above.
					if (p == null) {
						return;
					}
					int result = p.getResult();
					String msg = p.getMsg();
					Logger.debug("乐享优惠券响应：" + "result:"+result);
					// Result 4 clears the input and opens a coupon-flagged dialog whose button
					// queries the balance; any other result shows the message in a dialog that
					// only closes.
					if(result == 4){
						couponEdit.setText("");
						Logger.info("开始调起优惠码dialog,msg:" + msg);
						dialog = new CommonDialog.Builder(ChoiceAmountActivity.this)
						.setTitle(cashierTitle)
						.setCancelable(false)
						.setMessage(msg)
						.setCouponFlag(true)
						.setPositiveButton("", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								// The progress bar is shown through runOnUiThread before the
								// balance query starts.
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										showPrograssBar(ChoiceAmountActivity.this, "", getResources().getString((ResourceHelper.getStringId(ChoiceAmountActivity.this, "ipay_loading"))));
									}
								});
								SDKMain.getInstance().queryBalance(new ResponseCallback() {
									
									@Override
									public void onPreExecute() {
										
									}
									
									@Override
									public void onPostExeute(JSONObject response) {
										prograssBarDismiss();
										Logger.debug("查询余额：" + response.toString());
										GetBalanceRsp rsp = GetBalanceRsp.decodeJson(GetBalanceRsp.class, response);
										if(rsp == null || rsp.getmHeader().RetCode != 0){
											String msg = "";
											if(rsp != null){
												msg = rsp.getmHeader().ErrMsg;
											}else{
												msg = ResourceHelper.getString(AppContextProvider.getInstance().getContext(), "ipay_network_unconnent");
											}
											showToastAtCenter(msg);
											return;
										}
										
										Account_Schema accInfo = rsp.getAccount();
										// A balance of -1 is treated as a failed query, so Cashier
										// is not refreshed and the old text stays.
										if(accInfo.Balance == -1){
											showToastAtCenter(ResourceHelper.getString(ChoiceAmountActivity.this, "ipay_recharge_query_balance_fail"));
											return;
										}

										// Cashier must be refreshed before showBalance, which
										// reads from it.
										Cashier.instance().refreshBalance(accInfo);
										showBalance();
									}
									
									@Override
									public void onError(JSONObject error) {
										prograssBarDismiss();
										String err = "";
										try {
											// getString throws when ErrMsg is absent; err then
											// stays empty and falls back to the network message
											// below.
											err = error.getString("ErrMsg");
										} catch (JSONException e) {
											e.printStackTrace();
										}
										if (TextUtils.isEmpty(err)) {
											err = (ResourceHelper.getString(AppContextProvider.getInstance().getContext(), "ipay_network_unconnent"));
										}
										Logger.debug("查询余额失败，" + "onError" + error.toString());
										showToastAtCenter(err);
									}
									
									@Override
									public void dismissPD() {
										prograssBarDismiss();
									}
								});
							}
						}).showCouponDialog();
					}else{
						Logger.info("开始调起优惠码dialog,msg:" + msg);
						dialog = new CommonDialog.Builder(ChoiceAmountActivity.this)
						.setTitle(cashierTitle)
						.setCancelable(false)
						.setMessage(msg)
						.setCouponFlag(false)
						.setPositiveButton("", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();								
							}
						}).showCouponDialog();
					}
				}
				
				@Override
				public void onError(JSONObject error) {
					prograssBarDismiss();
					String err = "";
					try {
						err = error.getString("ErrMsg");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (TextUtils.isEmpty(err)) {
						err = (ResourceHelper.getString(AppContextProvider.getInstance().getContext(), "ipay_network_unconnent"));
					}
					Logger.debug("乐享优惠券验证失败" + error.toString());
					showToastAtCenter(err);
				}
				
				@Override
				public void dismissPD() {
					prograssBarDismiss();
				}
			});
		}
	}

	/**
	 * Re-enables the next button; nothing in this class disables it.
	 */
	public void setNextBtn(){
		nextButton.setEnabled(true);
	}
	/**
	 * 手机back键返回处理
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Logs and finishes, then still passes the key to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			EventTracker.onEvent("recharge_click_back", null);
			ChoiceAmountActivity.this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * 进入充值面额列表接口回调
	 */
	final class RechargeAmountCallback implements ResponseCallback{

		@Override
		public void onPreExecute() {

		}
		

		@Override
		public void onPostExeute(JSONObject response) {
			prograssBarDismiss();
			Logger.debug("充值面额列表" + response.toString());
			RechargeAmountRsp rsp = RechargeAmountRsp.decodeJson(RechargeAmountRsp.class, response);
			// On a bad or undecodable response the error is toasted and the activity finishes.
			if(rsp==null || rsp.getmHeader().RetCode != 0){
				String msg = "";
				if(rsp != null){
					msg = rsp.getmHeader().ErrMsg;
				}else{
					msg = ResourceHelper.getString(AppContextProvider.getInstance().getContext(), "ipay_network_unconnent");
				}
				showToastAtCenter(msg);
				ChoiceAmountActivity.this.finish();
				return;
			}
			int isShow = rsp.getIsShow();
			if(isShow == 1){
				couponLayout.setVisibility(View.VISIBLE);
			}else{
				couponLayout.setVisibility(View.GONE);
			}
			//充值面额列表
			if(rsp.getRD()==null || rsp.getRD().length <=0){
				ChoiceAmountActivity.this.finish();
				return;
			}
			//拿到一个充值的面额列表
			for (int i = 0; i < (rsp.getRD()).length; i++) {
				denominations.add(rsp.getRD()[i]);
			}
			amountAdapter = new ChoiceAmountAdapter(ChoiceAmountActivity.this, denominations);
			amountListView.setAdapter(amountAdapter);
			
			nextButton.setVisibility(View.VISIBLE);
			
			// The adapter reports the chosen row position, which becomes selectedIndex for the
			// next button.
			amountAdapter.setOnAmountSelectedListener(new ChoiceAmountAdapter.OnAmountSelectedListener() {
				@Override
				public void onAmountSelected(int selected) {
					selectedIndex = selected;
				}
			});
		}
		
		@Override
		public void onError(JSONObject error) {
			// Same message fallback as the coupon error handler, but this one also finishes the
			// activity.
			prograssBarDismiss();
			String err = "";
			try {
				err = error.getString("ErrMsg");
			} catch (JSONException e) {
				
				e.printStackTrace();
			}
			if (TextUtils.isEmpty(err)) {
				err = (ResourceHelper.getString(AppContextProvider.getInstance().getContext(), "ipay_network_unconnent"));
			}
			Logger.debug("充值面额列表获取失败" + error.toString());
			showToastAtCenter(err);
			ChoiceAmountActivity.this.finish();
		}

		@Override
		public void dismissPD() {
			prograssBarDismiss();
		}
		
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses a dialog still showing so it is not left attached to the destroyed activity.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
	}
	


}
