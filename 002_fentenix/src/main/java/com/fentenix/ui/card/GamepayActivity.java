/*
 * Card payment screen. onCreate reads the extras, picks the card list from MobileCardConfig by pay
 * type and mode, and fills the card-type spinner. Each card choice refills the amount spinner with
 * that card's face values. submit checks the inputs against the chosen card's length rules, packs
 * the card fields into the order's pay info as JSON, sets the result code, and then hands the
 * order to SdkMainPayHub. Both spinners index into the same lists, so a position in a spinner is
 * also a position in cards or in the card's price list.
 */
package com.fentenix.ui.card;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.fentenix.interfaces.bean.MobileCardConfig;
import com.fentenix.interfaces.bean.OrderBean;
import com.fentenix.interfaces.network.protocol.schemas.CardSchema;
import com.fentenix.interfaces.network.protocol.schemas.PayTypesSchema;
import com.fentenix.sdk.main.SdkMainPayHub;
import com.fentenix.ui.activity.PayBaseActivity;
import com.fentenix.ui.resource.ResourceHelper;
import com.fentenix.utils.PayTypeHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点卡支付 / 充值: 选择卡种和面额, 输入卡号和密码后下单.
 * Extra: "PayTypesSchema" 支付方式, "isCharge" 是否充值, "position" 收银台选中的位置.
 * 提交后结果码为 20170301, 收银台据此刷新
 */
public class GamepayActivity extends PayBaseActivity {

	/**
	 * Set before the order is started, so any caller waiting for this activity's result receives
	 * this code.
	 */
	public static final int RESULT_CARD_SUBMITTED = 20170301;

	private PayTypesSchema payType;
	private boolean isCharge;
	private List<CardSchema> cards = new ArrayList<CardSchema>();
	private Spinner cardTypeSpinner, amountSpinner;
	private EditText cardNoInput, cardPwdInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceHelper.getLayoutId(this, "ipay_ui_gamepay_layout"));
		payType = (PayTypesSchema) getIntent().getSerializableExtra("PayTypesSchema");
		isCharge = getIntent().getBooleanExtra("isCharge", false);
		// Kept for startPay so the pay hub knows which cashier row launched this screen.
		position = getIntent().getIntExtra("position", 0);

		findViewById(ResourceHelper.getId(this, "activity_title_bar_left")).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		((TextView) findViewById(ResourceHelper.getId(this, "activity_title_bar_middle"))).setText(payType.Name);
		findViewById(ResourceHelper.getId(this, "activity_title_bar_right")).setVisibility(View.GONE);
		cardTypeSpinner = (Spinner) findViewById(ResourceHelper.getId(this, "sp_card_type"));
		amountSpinner = (Spinner) findViewById(ResourceHelper.getId(this, "sp_card_amount"));
		cardNoInput = (EditText) findViewById(ResourceHelper.getId(this, "et_card_no"));
		cardPwdInput = (EditText) findViewById(ResourceHelper.getId(this, "et_card_pwd"));
		findViewById(ResourceHelper.getId(this, "btn_card_submit")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});

		// A null list leaves cards empty; the spinner is then empty and submit stops with a toast.
		List<CardSchema> list = loadCards();
		if (list != null) {
			cards.addAll(list);
		}
		List<String> names = new ArrayList<String>();
		for (CardSchema card : cards) {
			names.add(card.Name);
		}
		cardTypeSpinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, names));
		cardTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				showAmounts(cards.get(pos));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// Fills the amounts at once rather than waiting for the spinner's first selection
		// callback.
		if (!cards.isEmpty()) {
			showAmounts(cards.get(0));
		}
	}

	/**
	 * 话费卡支付只列出不低于商品价格的面额
	 */
	private List<CardSchema> loadCards() {
		MobileCardConfig config = MobileCardConfig.getInstance();
		// Phone cards take different lists for recharge and payment; every other key falls through
		// to the game-card lists.
		if (PayTypeHelper.isMobileCardPay(payType.Key)) {
			if (isCharge) {
				return config.getMobileCardChargeList();
			}
			// Returns null when no payment list is configured; otherwise the list is filtered by
			// the ware's price.
			return config.hasMobileCardPayList() ? config.getMobileCardPayList(payType.Price) : null;
		}
		return isCharge ? config.getGameCardChargeList() : config.getGameCardPayList();
	}

	private void showAmounts(CardSchema card) {
		List<String> faces = new ArrayList<String>();
		if (card.getCardPriceList() != null) {
			for (Integer price : card.getCardPriceList()) {
				// Face values are in fen; 3000 becomes 30 after dividing by 100, then setScale(2)
				// gives "30.00元", and 5050 gives "50.50元".
				faces.add(new BigDecimal(price).divide(new BigDecimal(100)).setScale(2).toString() + "元");
			}
		}
		amountSpinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, faces));
	}

	private void submit() {
		// An empty amount spinner reports position -1, which is caught here together with an empty
		// card list.
		if (cards.isEmpty() || amountSpinner.getSelectedItemPosition() < 0) {
			showToastAtCenter("暂无可用的卡种");
			return;
		}
		CardSchema card = cards.get(cardTypeSpinner.getSelectedItemPosition());
		String cardNo = cardNoInput.getText().toString().trim();
		String cardPwd = cardPwdInput.getText().toString().trim();
		// A maximum of 0 or less means no upper bound; with minimum 10 and maximum 20, a
		// 9-character or 21-character number is rejected.
		if (TextUtils.isEmpty(cardNo) || cardNo.length() < card.getCardNameMinLen()
				|| (card.getCardNameMaxLen() > 0 && cardNo.length() > card.getCardNameMaxLen())) {
			showToastAtCenter("请输入正确的卡号");
			return;
		}
		if (TextUtils.isEmpty(cardPwd) || cardPwd.length() < card.getCardPswMinLen()
				|| (card.getCardPswMaxLen() > 0 && cardPwd.length() > card.getCardPswMaxLen())) {
			showToastAtCenter("请输入正确的卡密码");
			return;
		}
		// Reads the raw fen value at the position the user chose, which is also the index into
		// getCardPriceList.
		int face = card.getCardPriceList().get(amountSpinner.getSelectedItemPosition());
		// A recharge order takes the chosen face value as its amount; a payment order is built
		// from the pay type alone.
		OrderBean orderBean = isCharge ? OrderBean.buildChargeOrderBean(payType, face)
				: OrderBean.buildPayOrderBean(payType);
		JSONObject payInfo = new JSONObject();
		try {
			payInfo.put("CardType", card.Code);
			payInfo.put("CardNo", cardNo);
			payInfo.put("CardPwd", cardPwd);
			payInfo.put("Face", face);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		orderBean.setPayInfo(payInfo.toString());
		setResult(RESULT_CARD_SUBMITTED);
		// Recharge needs no cashier position; payment passes it on.
		if (isCharge) {
			SdkMainPayHub.getInstance().startCharge(this, orderBean);
		} else {
			SdkMainPayHub.getInstance().startPay(this, orderBean, position);
		}
	}
}
