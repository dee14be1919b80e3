/*
 * Lets the user pick a recharge amount for one payment type and then starts the charge. refreshUi
 * reads the payment type from the intent and builds the amount list from CashierPricing, or from
 * fixed defaults. It hands that list to a SelectAmountGridView, whose OnCallBackGridView callback
 * reports each selection back here so the coin preview text can be recomputed. The submit button
 * multiplies the selected amount by 100. When the payment type has a fee rate, it first shows a
 * confirmation dialog with the fee before passing an OrderBean to SdkMainPayHub; otherwise it
 * charges directly. initViews must run before refreshUi, because refreshUi writes into the views
 * that initViews binds.
 */
package com.fentenix.ui.activity;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fentenix.utils.Logger;
import com.fentenix.interfaces.bean.OrderBean;
import com.fentenix.interfaces.bean.cashier.CashierPricing;
import com.fentenix.interfaces.network.protocol.schemas.PayTypesSchema;
import com.fentenix.interfaces.network.protocol.schemas.RechrSelectsSchema;
import com.fentenix.sdk.main.SdkMainPayHub;
import com.fentenix.ui.resource.ResourceHelper;
import com.fentenix.ui.widget.CommonDialog;
import com.fentenix.utils.AmountFormatter;
import com.fentenix.utils.EventTracker;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SelectAmountActivity extends PayBaseActivity implements
		View.OnClickListener {

	/**
	 * TAG is also the intent extra key that refreshUi reads the PayTypesSchema from, so the
	 * launching code must store the payment type under this same key.
	 */
	public static final String TAG = SelectAmountActivity.class
			.getSimpleName();
	private TextView virtualCurrencyText, virtualCurrencyUnitText;
	/**
	 * Amounts in whole units shown by the grid; the last entry always belongs to the free-input
	 * cell rather than to a fixed button.
	 */
	private List<Integer> amountList;
	private SelectAmountGridView amountGridView;
	private SelectAmountGridView.ImageAdapter imageAdapter;
	/**
	 * Payment type for this screen, set in refreshUi and read by every fee calculation, so it has
	 * to be present before any grid callback or submit runs.
	 */
	private PayTypesSchema payType;

    private LinearLayout gridContainer;
    private RelativeLayout rootLayout;
    private ScrollView scrollView;
    private LinearLayout selectAmountContainer;

	private Button submitButton;
	private ImageView backButton;
	private TextView titleText;
	private TextView rightTitleText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceHelper.getLayoutId(this,
				"ipay_ui_select_amount_layout"));
		initViews();
		// Order matters: refreshUi sets titleText and virtualCurrencyText, which stay null until
		// initViews has bound them.
		refreshUi();
	}

	private void initViews() {
		backButton = (ImageView) findViewById(ResourceHelper.getId(this,
				"activity_title_bar_left"));
		titleText = (TextView) findViewById(ResourceHelper.getId(this,
				"activity_title_bar_middle"));
		rightTitleText = (TextView) findViewById(ResourceHelper.getId(this,
				"activity_title_bar_right"));
		backButton.setOnClickListener(this);
		// This title is overwritten in refreshUi with the payment type's name.
		titleText.setText("选择充值金额");
		rightTitleText
				.setVisibility(View.GONE);

		virtualCurrencyText = (TextView) findViewById(ResourceHelper.getId(this,
				"tv_VirtualCurrency"));
		virtualCurrencyUnitText = (TextView) findViewById(ResourceHelper.getId(this,
				"tv_VirtualCurrency_unit"));
		virtualCurrencyUnitText.setText("平台币");
		submitButton = (Button) findViewById(ResourceHelper.getId(this,
				"btn_submit_pay"));
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitPayment();
			}
		});

        rootLayout = (RelativeLayout) findViewById(ResourceHelper.getId(this,
                "rl_select_amount"));
        gridContainer = (LinearLayout) findViewById(ResourceHelper.getId(this,
                "ll_gridview"));

        scrollView = (ScrollView) findViewById(ResourceHelper.getId(this,
                "sv_select_amount"));

        selectAmountContainer = (LinearLayout) findViewById(ResourceHelper.getId(this,
                "ll_select_amount"));

        rootLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        gridContainer.setBackgroundColor(Color.parseColor("#FFFFFF"));
        scrollView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        selectAmountContainer.setBackgroundColor(Color.parseColor("#FFFFFF"));

	}
	@Override
	public void onClick(View v) {
		// Only the back button registers this listener; the submit button has its own anonymous
		// listener.
		if (v.getId() == ResourceHelper.getId(this,
				"activity_title_bar_left")) {
			finish();
			EventTracker.onEvent("recharge_backtolist");
		}

	}

	@Override
	protected void refreshUi() {
		// The caller must supply the payment type under TAG; the next line dereferences it
		// straight away.
		payType = (PayTypesSchema) getIntent().getSerializableExtra(TAG);
		titleText.setText(payType.Name + "充值");
		amountList = new ArrayList<Integer>();
		int defaultPosition = 0;
		ArrayList<RechrSelectsSchema> selectRechrList = CashierPricing.getInstance()
				.getChargeSelectsList();
		// Each configured option adds its Rechr value cast to int; if several are flagged
		// Selected, the last one becomes the default position. 1000 is then appended as the extra
		// final entry for the custom cell, so with three configured options index 3 is the input
		// cell.
		if (null != selectRechrList && selectRechrList.size() > 0) {
			for (int i = 0; i < selectRechrList.size(); i++) {
				RechrSelectsSchema temp = selectRechrList.get(i);
				amountList.add((int) temp.Rechr);
				if (temp.Selected) {
					defaultPosition = i;
				}
			}
			amountList.add(1000);
		} else {
			amountList.add(1);
			amountList.add(10);
			amountList.add(100);
			amountList.add(1000);
		}
		// The grid is built only on the first call; later refreshes just swap in the new data
		// list.
		if (null == amountGridView) {
			// amountGridView is assigned before initLayout runs below. This matters because
			// initLayout fires the click listener for defaultPosition synchronously, and this
			// callback reads amountGridView.
			amountGridView = new SelectAmountGridView(this,
					amountList, new OnCallBackGridView() {
				@Override
				public void onCallBack(int position) {
					// The last position is the free-input cell, whose preview subtracts
					// payType.Price and the fee before converting. Typed 50 with Price 0 and no
					// rate gives data 5000, extraPrice 5000, fee 0 and amount "500.00", so 50000
					// is passed to AmountFormatter.
					if (position == amountList.size() - 1) {
						int data = amountGridView.getSelectedAmount() * 100;
						DecimalFormat decimalFormat = new DecimalFormat(
								"0.00", new DecimalFormatSymbols(Locale.US));
						// 输入的金额（a）-渠道规定固定寸值（b）=实际入账=（a）-（b）
						int extraPrice = (int) (data - payType.Price);
						// 手续费（rate）=（实际入账）×渠道费率=（c）
						int rechargeFee = 0;
						// The rate is a percentage: it is divided by 100 and truncated to two
						// decimals, then multiplied by extraPrice, and intValue drops any fraction
						// of the fee. Rate 5 on 5000 gives 0.05 × 5000 = 250.
						if (payType.RechrRate > 0) {
							rechargeFee = new BigDecimal(extraPrice)
									.multiply(new BigDecimal(
											payType.RechrRate)
											.divide(new BigDecimal(100),
													2,
													BigDecimal.ROUND_DOWN))
											.intValue();
						}
						// 对方到账=（实际入账）× 1:10 =（a）-（b） - rate
						String amount = decimalFormat.format(new BigDecimal(
								extraPrice - rechargeFee)
								.divide(new BigDecimal(10)));
						String amountStr = AmountFormatter.format(Float.valueOf(amount) * 100,
								"");
						showErrorDialog(amountStr);
					} else {
						// Preset cells use getCoinAmount instead, which does not subtract
						// payType.Price.
						refreshCoinText(amountGridView
								.getSelectedAmount());
					}
				}
			});
            // Five columns when the activity requests landscape; four for every other requested
            // orientation, including unspecified.
            int orientation = getRequestedOrientation();
            if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                gridContainer.addView(amountGridView.initLayout(5, defaultPosition));
            } else {
                gridContainer.addView(amountGridView.initLayout(4, defaultPosition));
            }
		} else {
			amountGridView.setDataList(amountList);
		}

		// The initial preview shows the coin value of the default selection. With the default list
		// and no rate, amount 1 gives 0.1 × 10000 = 1000 passed to AmountFormatter.
		if (null != amountList && amountList.size() > 0) {
			virtualCurrencyText.setText(AmountFormatter.format(
					getCoinAmount(amountGridView.getSelectedAmount()) * 10000,
					"")
					+ " ");
		} else {
			Logger.log(TAG, "充值金额列表为空~~~~~");
		}
	}

	private void submitPayment() {
		// The grid holds whole units, and the charge is made in hundredths; a non-positive
		// selection only shows a toast.
		if (amountGridView.getSelectedAmount() > 0) {
			confirmRecharge(amountGridView.getSelectedAmount() * 100);
		} else {
			showToastAtCenter("输入金额错误,请重新输入!");
		}
	}

	/**
	 * amount is in hundredths. With amount 10000, Price 0 and rate 5, the fee is 10000 × 0.05 =
	 * 500 and arrival is (10000 − 500) / 10 = 950.00, so the dialog shows 95000 with the unit
	 * suffix.
	 */
	private void confirmRecharge(final int amount) {
		DecimalFormat decimalFormat = new DecimalFormat("0.00",
				new DecimalFormatSymbols(Locale.US));
		if (payType.RechrRate > 0) {
			// 输入的金额（a）-渠道规定固定寸值（b）=实际入账=（a）-（b）
			int extraPrice = (int) (amount - payType.Price);
			// 手续费（rate）=（实际入账）×渠道费率=（c）
			int rechargeFee = 0;
			if (payType.RechrRate > 0) {
				rechargeFee = new BigDecimal(extraPrice)
						.multiply(new BigDecimal(payType.RechrRate)
								.divide(new BigDecimal(100), 2,
										BigDecimal.ROUND_DOWN)).intValue();
			}
			// 对方到账=（实际入账）× 1:10 =（a）-（b） - rate
			String amount_factyPay = decimalFormat.format(new BigDecimal(
					extraPrice - rechargeFee).divide(new BigDecimal(10)));
			Logger.log(TAG, "实际到账:" + amount_factyPay);
			String message = getString(ResourceHelper.getStringId(this,
					"ipay_sub_game_chargefeee_tips"), AmountFormatter.format(
					amount, ""), AmountFormatter.format(rechargeFee, ""),
					AmountFormatter.format(Float.valueOf(amount_factyPay) * 100,
                            "平台币"));
			CommonDialog.Builder builder = new CommonDialog.Builder(this)
					.setMessageCenter(true)
					.setMessage(message)
					.setPositiveButton("继续充值",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// The order receives the original amount in hundredths; the
									// fee only appears in the dialog text.
									SdkMainPayHub.getInstance().startCharge(
											SelectAmountActivity.this,
											OrderBean.buildChargeOrderBean(
													payType, amount));
									dialog.dismiss();
									dialog.cancel();
								}
							})
					.setNegativeButton("其他充值方式",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
									dialog.cancel();
									// Picking another payment method closes this screen.
									finish();
								}
							});
			builder.show();
		} else {
			SdkMainPayHub.getInstance().startCharge(
					this,
					OrderBean.buildChargeOrderBean(payType, amount));
		}
	}

	/**
	 * price is in whole units. The result is price minus its truncated fee, divided by 10: price
	 * 100 at rate 5 gives fee 5 and 9.5, and callers then multiply by 10000 before formatting.
	 */
	private double getCoinAmount(int price) {
		if (payType.RechrRate > 0) {
			int rechargeFee = 0;
			if (payType.RechrRate > 0) {
				rechargeFee = new BigDecimal(price)
						.multiply(new BigDecimal(payType.RechrRate)
								.divide(new BigDecimal(100), 2,
										BigDecimal.ROUND_DOWN)).intValue();
			}
			return new BigDecimal(price - rechargeFee).divide(
					new BigDecimal(10)).doubleValue();
		} else {
			return new BigDecimal(price).divide(new BigDecimal(10))
					.doubleValue();
		}
	}

	/**
	 * Used for preset cells. notifyDataSetChanged makes the grid redraw, which is what shows the
	 * selectPosition and itemFocused values set in onItemClick.
	 */
	private void refreshCoinText(int price) {
		if (null == imageAdapter) {
			imageAdapter = amountGridView.getImageAdapter();
		}
		imageAdapter.notifyDataSetChanged();
		virtualCurrencyText.setText(AmountFormatter.format(getCoinAmount(price)
				* 10000, "")
				+ " ");
	}

	/**
	 * Shows the custom-amount preview string that the callback already computed, and redraws the
	 * grid just as refreshCoinText does.
	 */
	private void showErrorDialog(final String resultStr) {
		if (null == imageAdapter) {
			imageAdapter = amountGridView.getImageAdapter();
		}
		imageAdapter.notifyDataSetChanged();
		virtualCurrencyText.setText(resultStr + " ");
	}

	/**
	 * Invoked by SelectAmountGridView with the tapped position, or with the input cell's position
	 * when a typed amount changes.
	 */
	public interface OnCallBackGridView {
		public void onCallBack(int position);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the screen and logs the same event as the title-bar back button,
		// then still passes the key to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			EventTracker.onEvent("recharge_backtolist");
		}
		return super.onKeyDown(keyCode, event);
	}
}
