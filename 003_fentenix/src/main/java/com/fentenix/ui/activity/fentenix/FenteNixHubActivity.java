/*
 * Shows a password-entry cashier for paying, or charging, with the virtual account balance.
 * refreshPayState runs on create and on every resume. It reads the pay schema, charge flag, charge
 * value and entry type from the launching intent, asks SDKMain for the price, and formats the
 * price and the Cashier balances from cents. Typing six characters, or tapping submit, leads to
 * startPayWithPassword, which builds an order for the first virtual-account pay type and hands it
 * to SDKMain together with this activity. showErrorMessage and showNotice are how that flow
 * reports back. The right title bar and the back confirmation either return to PayHubActivity or
 * cancel the whole payment.
 */
package com.fentenix.ui.activity.fentenix;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentenix.interfaces.Cryptor.AesKeyCryptor;
import com.fentenix.interfaces.bean.OrderBean;
import com.fentenix.interfaces.bean.cashier.Cashier;
import com.fentenix.interfaces.network.protocol.schemas.Paytype_Schema;
import com.fentenix.sdk.main.SDKMain;
import com.fentenix.ui.activity.ErrorWrapper;
import com.fentenix.ui.activity.PayBaseActivity;
import com.fentenix.ui.activity.normalpay.PayHubActivity;
import com.fentenix.ui.resource.ResourceHelper;
import com.fentenix.ui.widget.CommonDialog;
import com.fentenix.ui.widget.PasswordEditText;
import com.fentenix.utils.EventTracker;
import com.fentenix.utils.Logger;
import com.fentenix.utils.MemoryChecker;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

public class FenteNixHubActivity extends PayBaseActivity implements
		TextWatcher, View.OnClickListener {

	LinearLayout leftTitleBar, rightTitleBar;
	ImageView backButton, rightIcon;
	TextView leftTitle, rightButton;
	PasswordEditText passwordEditText;
	Button submitButton;
	TextView priceText, waresNameText, balanceText;
	LinearLayout submitLayout;
	int retryCount = 0;
	/**
	 * Read from the COME_TYPE extra in refreshPayState. A value of 1 shows a close icon instead of
	 * the other-methods link. Any nonzero value makes the back confirmation reopen PayHubActivity
	 * instead of cancelling the payment.
	 */
	int comeType = 0;
	/**
	 * Read in onCreate and again in refreshPayState. When true, orders are built with
	 * buildChargeInfo using chargeValue and are sent with startCharge instead of startPay.
	 */
	private boolean chargeMode;
	private int chargeValue;
	private static final String className = FenteNixHubActivity.class.getName();

	private Paytype_Schema selectedPayType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(ResourceHelper.getLayoutId(this, "ipay_ui_pay_hub_fentenix_layout"));
		this.chargeMode = this.getIntent().getBooleanExtra("PAY_TYPE_ISCHAEGE_MARK", false);
		this.chargeValue = this.getIntent().getIntExtra("PAY_TYPE_VALUE_MARK", 0);
		this.leftTitleBar = (LinearLayout) this.findViewById(ResourceHelper.getId(this , "ll_left_title_bar"));
		this.backButton = (ImageView) this.findViewById(ResourceHelper.getId(this , "iv_left_button_back"));
		this.leftTitle = (TextView) this.findViewById(ResourceHelper.getId(this , "tv_left_title_master"));
		this.rightTitleBar = (LinearLayout) this.findViewById(ResourceHelper.getId(this , "ll_right_title_bar"));
		this.rightIcon = (ImageView) this.findViewById(ResourceHelper.getId(this , "iv_right_button_aipay"));
		this.rightButton = (TextView) this.findViewById(ResourceHelper.getId(this , "tv_right_button_aipay"));
		this.balanceText = (TextView) this.findViewById(ResourceHelper.getId(this , "tv_sanxing_bi"));
		this.priceText = (TextView) this.findViewById(ResourceHelper.getId(this , "tv_wares_price_aipay"));
		this.waresNameText = (TextView) this.findViewById(ResourceHelper.getId(this , "tv_wares_name_aipay"));
		this.submitLayout = (LinearLayout) this.findViewById(ResourceHelper.getId(this , "ll_submit"));
		this.passwordEditText = (PasswordEditText) this.findViewById(ResourceHelper.getId(this , "myEditText"));
		this.submitButton = (Button) this.findViewById(ResourceHelper.getId(this , "button_submit"));

		this.rightTitleBar.setOnClickListener(this);
		this.submitButton.setOnClickListener(this);
		this.passwordEditText.addTextChangedListener(this);
		this.refreshPayState();
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.refreshPayState();
	}

	/**
	 * Bound to the looper of the thread that constructs the activity. onTextChanged uses it to
	 * clear the password field 500 ms after auto-submitting.
	 */
	private FenteNixHubActivity.ClearPasswordHandler messageHandler = new FenteNixHubActivity.ClearPasswordHandler(
			Looper.myLooper());

	@Override
	protected final void refreshPayState() {
		// Bails out before any view is touched and closes the screen.
		if (MemoryChecker.isMemoryAbnormal(this)) {
			Logger.error(className + "=======内存异常==========");
			this.finish();
			return;
		}

		this.leftTitle.setText("三星币收银台");

		DecimalFormat df = new DecimalFormat("0.00");
		// 需要拼接金钱和单位 获取支付类型
		Paytype_Schema paytype = (Paytype_Schema) this.getIntent()
				.getSerializableExtra("PAY_TYPE_SCHEMA_MARK");
		int payType = this.getIntent().getIntExtra("PAY_TYPE_MARK", 0);
		this.chargeMode = this.getIntent().getBooleanExtra(
				"PAY_TYPE_ISCHAEGE_MARK", false);
		this.chargeValue = this.getIntent().getIntExtra(
				"PAY_TYPE_VALUE_MARK", 0);

		// A schema passed in the intent wins. Otherwise the PAY_TYPE_MARK code is looked up in
		// Cashier's charge list or pay list, depending on chargeMode.
		if (paytype == null) {
			if (this.chargeMode) {
				paytype = Cashier.instance().getChargeType(payType);
			} else {
				paytype = Cashier.instance().getPayType(payType);
			}
		}
		int price;

		this.selectedPayType = paytype;
		if (this.selectedPayType != null) {

			// Prices are in cents. Without a resolved schema, the price falls back to the SDK's
			// schema-less getFinalPay.
			price = SDKMain.getInstance().getFinalPay(this.selectedPayType);

		} else {

			price = SDKMain.getInstance().getFinalPay();

		}
		// Dividing by 100 is exact. Example: 1234 becomes 12.34 and formats as "12.34", while 500
		// becomes "5.00".
		String priceStr = df.format(new BigDecimal(price).divide(new BigDecimal(
				100)).doubleValue());

		// Only the trailing unit character gets the 14sp size and black colour. The span range
		// runs from priceStr.length() to the end of the string.
		SpannableString spanStr = new SpannableString(priceStr + "元");
		AbsoluteSizeSpan span2 = new AbsoluteSizeSpan(14, true); // 设置字体大小 true表示单位是sp
		spanStr.setSpan(span2, priceStr.length(), spanStr.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanStr.setSpan(new ForegroundColorSpan(Color.BLACK),
				priceStr.length(), spanStr.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		this.priceText.setText(spanStr);
		String waresname = SDKMain.getInstance().getWaresName();

		this.waresNameText.setText(waresname);

		this.comeType = this.getIntent().getIntExtra("COME_TYPE", 0);
		if (this.comeType == 1) {
			this.rightButton.setVisibility(View.GONE);
			this.rightIcon.setVisibility(View.VISIBLE);
			this.rightIcon.setImageResource(ResourceHelper.getDrawableId(this, "ipay_dialog_close"));
		}else{
			this.rightButton.setVisibility(View.VISIBLE);
			this.rightIcon.setVisibility(View.GONE);
			this.rightButton.setText("其他支付方式");
		}

		this.submitLayout.setVisibility(View.VISIBLE);

		long balance;
		String balancelStr;
		String plusStr = "";

		balance = Cashier.instance().getBalance();
		// Example: a balance of 500 divides to 5 with scale 0, then setScale(2) gives "5.00". The
		// quotient never has more than two decimals, so setScale needs no rounding mode.
		BigDecimal divide = new BigDecimal(balance).divide(new BigDecimal(100));
		balancelStr = divide.setScale(2)
				.toString();
		// The gift-coin note appears only when the plus balance is positive. For example, 150
		// becomes "（含1.50赠币）".
		if(Cashier.instance().getPlusBalance()>0){
			plusStr = new BigDecimal(Cashier.instance().getPlusBalance()).divide(new BigDecimal(100))
					.setScale(2).toString();
			plusStr = "（"
					+ "含"
					+ plusStr
					+ "赠币"
					+ "）";
		}

		// The amount keeps the default colour, while the unit and the gift note are rendered grey
		// through the font tag.
		@SuppressWarnings("deprecation")
		Spanned tips = Html.fromHtml(balancelStr
				+ "<font color='#a4a4a4'>" + "  三星币" + plusStr
				+ "</font>");

		this.balanceText.setText(tips);

	}

	@Override
	protected final void showErrorMessage(String message) {

		// Marks that a password is now required, then redraws. The view then switches from the
		// submit button to the password field. The soft keyboard opens only when getKeyboardMode
		// returns 1.
		if (this.selectedPayType != null) this.selectedPayType.reqPayPwd = 1;
		this.refreshPayState();
		this.passwordEditText.setVisibility(View.VISIBLE);
		this.submitButton.setVisibility(View.GONE);
		int inputType = MemoryChecker.getKeyboardMode(this);
		if (inputType == 1) {
			this.passwordEditText.requestFocus();

			this.showSoftKeyBoard(this.passwordEditText);
		}
		ErrorWrapper.init(this).onWrapper(350, message);
	}

	@Override
	protected final void showNotice(String message) {
		// Clears any typed password before showing the notice.
		this.passwordEditText.setText("");
		ErrorWrapper.init(this).onWrapper(351, message);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	public void onClick(View v) {
		// IDs are resolved by resource name at runtime through ResourceHelper, so they are
		// compared with == rather than in a switch. The submit button pays with an empty password,
		// which startPayWithPassword leaves off the order.
		int vID = v.getId();
		if (vID == ResourceHelper.getId(this ,"ll_right_title_bar")) {// 其他支付方式
			EventTracker.track("minicashier_ipay_others", null);
			Intent intent = new Intent();
			intent.setClass(this, PayHubActivity.class);
			this.startActivity(intent);
			finish();
		} else if (vID == ResourceHelper.getId(this, "button_submit")) {// 点击付款
			EventTracker.track("minicashier_ipay_clickpay", null);
			this.startPayWithPassword("");
		}
	}

	@Override
	public void onBackPressed() {

		// A confirmation dialog always comes first. Confirming with comeType 0 reports result 2
		// with "用户取消" to SDKMain and closes the whole hub. Otherwise it goes back to
		// PayHubActivity.
		EventTracker.track("minicashier_ipay_close", null);

		String titleMsg = "确认放弃购买商品？";
		if (this.comeType == 0) {
			titleMsg = "确认放弃购买商品？";
		} else {
			titleMsg = "是否确定放弃支付方式?";
		}
		CommonDialog.Builder builder = new CommonDialog.Builder(this);
		builder.setMessageCenter(true);
		builder.setMessage(titleMsg).setTitle("提  示")
				.setPositiveButton("确  定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
										int which) {
						dialog.dismiss();
						dialog.cancel();

						if (FenteNixHubActivity.this.comeType == 0) {
							SDKMain.getInstance().onPayResult(2,
									"", "用户取消");
							FenteNixHubActivity.this.finishFullPyaHub();
						} else {
							Intent intent = new Intent();
							intent.setClass(
									FenteNixHubActivity.this,
									PayHubActivity.class);
							FenteNixHubActivity.this.startActivity(intent);
							FenteNixHubActivity.this.finish();
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				dialog.cancel();
			}
		}).show();

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		// 自动提交密码
		if (s.length() == 6) {
			this.closedSoftKeyBoard();
			// The text is read from the field, not from s, with a null guard. The delayed clear
			// then fires onTextChanged again at length 0, which does not resubmit.
			Editable pwd = this.passwordEditText.getText();
			String pwdStr = "";
			if (pwd != null) {
				pwdStr = pwd.toString();
			}
			this.messageHandler.sendEmptyMessageDelayed(1, 500);

			EventTracker.track("minicashier_ipay_input", null);

			// The password is encrypted with AesKeyCryptor.encodePwd before it reaches the order.
			this.startPayWithPassword(AesKeyCryptor.encodePwd(pwdStr));
		}

	}

	/**
	 * Ignores the message's what and contents; any message it handles empties the password field.
	 */
	final class ClearPasswordHandler extends Handler {
		public ClearPasswordHandler(Looper myLooper) {
			super(myLooper);
		}

		public final void handleMessage(Message message) {
			FenteNixHubActivity.this.passwordEditText.setText("");
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	// 使用支付类型5提交支付或充值订单
	private void startPayWithPassword(String pwdStr) {

		// Only the first PAY_ACCOUNT_ViRTUAL entry is used, because of the break. If the list has
		// no such entry, nothing is submitted and no message is shown.
		List<Paytype_Schema> paytypes = SDKMain.getInstance().getmPayType();

		for (Paytype_Schema paytype : paytypes) {

			if (paytype.PayType == Paytype_Schema.PAY_ACCOUNT_ViRTUAL) {

				OrderBean order;

				if (this.chargeMode) {
					order = SDKMain.getInstance().buildChargeInfo(paytype,
							this.chargeValue);
				} else {
					order = SDKMain.getInstance().bulidPayInfo(paytype);
				// Only pay orders, not charge orders, carry the Cashier plus balance.
				order.setBalance_a(Cashier.instance().getPlusBalance());

				}

				// An empty password is never set, so the submit-button path sends the order
				// without a password.
				if (!TextUtils.isEmpty(pwdStr)) {
					order.setPayPwd(pwdStr);
				}

				if (this.chargeMode) {
					SDKMain.getInstance().startCharge(order, this);
				} else {
					SDKMain.getInstance().startPay(order, this);
				}

				break;
			}
		}

	}

	@Override
	protected final void continueCombPay() {
	}

}
