/*
 * Carries the state of one pay or recharge order (channel, fee limits, balances, password,
 * transaction id) between screens, and is Serializable so it can be passed along. It has two
 * setPayChannel overloads, and both derive payChannelName and payChannelEntry. The Paytype_Schema
 * overload maps many pay types; the PayTypesSchema overload sets the v4 payType and maps only
 * Alipay and Uppay. The static builders create a bean with a v4 pay type and the TT value from
 * CashierPricing. buildPayOrder and buildChargeOrder then assemble the JSON request through
 * writeOrder.
 */
package com.fentenix.interfaces.bean;

import android.text.TextUtils;

import com.fentenix.interfaces.bean.cashier.CashierPricing;
import com.fentenix.interfaces.network.protocol.schemas.Feeinfo_Schema;
import com.fentenix.interfaces.network.protocol.schemas.PayChannelSheme;
import com.fentenix.interfaces.network.protocol.schemas.PayTypesSchema;
import com.fentenix.interfaces.network.protocol.schemas.Paytype_Schema;
import com.fentenix.interfaces.network.protocol.schemas.TerminalInfo_Schema;
import com.fentenix.utils.PayTypeHelper;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderBean implements Serializable {
	public static final int FLAG_PAYANDBIND = 0;//充值绑卡并支付
	public static final int FLAG_PAYWITHBIND = 1;//绑卡直接支付
	public static final int VERTICAL = 2;//竖屏
	
	/**
	 * 充值时使用的渠道
	 */
	private Paytype_Schema payChannel;
	/**
	 * writeOrder overwrites this with callback JSON for channels that need a callback URL.
	 */
	private String payInfo;
	private Feeinfo_Schema feeInfo;
	private String feeID;
	private Integer originalPrice;
	private String payChannelName;
	private String transID;
	private String payChannelEntry;
	private int minPayFee;
	private int maxPayFee;
	private int minChargeFee;
	private int maxChargeFee;
	private int discount;
	private int rechrRate;
	private int ifSplit;
	private int ignoreLast = 0;
	private long balance;
	private String payPwd;
	private boolean charge;
	private int finalPayPrice;
	private MobileCardConfig configInfo;
	/**
	 * Values match FLAG_PAYANDBIND (0) and FLAG_PAYWITHBIND (1); the default is 0.
	 */
	private int payByBind = 0;//0 是绑卡并支付  1是绑卡后直接支付
	/**
	 * An int amount kept apart from the long balance field and read through getBanlance_a.
	 */
	private int balanceAmount;
	
	public Paytype_Schema getPayChannel() {
		return payChannel;
	}
	/**
	 * Reads payChannel.PayType, so a null argument throws. The three carrier types share the SMS
	 * channel, and unmapped types get empty strings. The v4 payType field is not set here, so
	 * buildPayOrder still returns null after only this overload.
	 */
	public void setPayChannel(Paytype_Schema payChannel) {
		this.payChannel = payChannel;
		switch (payChannel.PayType) {
		case Paytype_Schema.PAY_ACCOUNT_ALIPAY:
			payChannelName = PayChannelSheme.ALIPAY.getChannelName();
			payChannelEntry = PayChannelSheme.ALIPAY.getChannelEntry();
			break;
		case Paytype_Schema.PAY_ACCOUNT_UPPAY:
			payChannelName = PayChannelSheme.UPPAY.getChannelName();
			payChannelEntry = PayChannelSheme.UPPAY.getChannelEntry();
			break;
		case Paytype_Schema.PAY_ACCOUNT_MOBILE:
		case Paytype_Schema.PAY_ACCOUNT_UNICOM:
		case Paytype_Schema.PAY_ACCOUNT_TELCOM:
			payChannelName = PayChannelSheme.SMS.getChannelName();
			payChannelEntry = PayChannelSheme.SMS.getChannelEntry();
			break;

		case Paytype_Schema.PAY_ACCOUNT_SHENZHOUFU:
			payChannelName = PayChannelSheme.SHENZHOUFU.getChannelName();
			payChannelEntry = PayChannelSheme.SHENZHOUFU.getChannelEntry();
			break;

		case Paytype_Schema.PAY_ACCOUNT_FASTPAY:
			payChannelName = PayChannelSheme.FASTPAY.getChannelName();
			payChannelEntry = PayChannelSheme.FASTPAY.getChannelEntry();
			break;

		case Paytype_Schema.PAY_ACCOUNT_ViRTUAL:
			payChannelName = PayChannelSheme.VIRTUALCOIN.getChannelName();
			payChannelEntry = PayChannelSheme.VIRTUALCOIN.getChannelEntry();
			break;
		case Paytype_Schema.PAY_ACCOUNT_BAIDU:
			payChannelName = PayChannelSheme.BAIDUPAY.getChannelName();
			payChannelEntry = PayChannelSheme.BAIDUPAY.getChannelEntry();
			break;
		case Paytype_Schema.PAY_ACCOUNT_WEIXIN_PAY:
			payChannelName = PayChannelSheme.WEIXINPAY.getChannelName();
			payChannelEntry = PayChannelSheme.WEIXINPAY.getChannelEntry();
			break;
		case Paytype_Schema.PAY_ACCOUNT_TENPAY:
			payChannelName = PayChannelSheme.TENPAY.getChannelName();
			payChannelEntry = PayChannelSheme.TENPAY.getChannelEntry();
			break;
		case Paytype_Schema.PAY_ACCOUNT_DIANKA:
			payChannelName = PayChannelSheme.GAMECARD.getChannelName();
			payChannelEntry = PayChannelSheme.GAMECARD.getChannelEntry();
			break;
		default:
			payChannelName = "";
			payChannelEntry = "";
			break;
		}
	}
	public String getPayInfo() {
		return payInfo;
	}
	public void setPayInfo(String payInfo) {
		this.payInfo = payInfo;
	}
	
	public void setBalance_a(int balanceAmount) {
		this.balanceAmount = balanceAmount;
	}
	
	public int getBanlance_a() {
		return this.balanceAmount;
	}
	public String getFeeID() {
		return feeID;
	}
	public void setFeeID(String feeID) {
		this.feeID = feeID;
	}
	public Integer getOriginalPrice() {
		return originalPrice;
	}
	public void setOriginalPrice(Integer originalPrice) {
		this.originalPrice = originalPrice;
	}
	public String getPayChannelName() {
		return payChannelName;
	}
	public String getPayChannelEntry() {
		return payChannelEntry;
	}
	public int getMinPayFee() {
		return minPayFee;
	}
	public void setMinPayFee(int minPayFee) {
		this.minPayFee = minPayFee;
	}
	public int getMinChargeFee() {
		return minChargeFee;
	}
	public void setMinChargeFee(int minChargeFee) {
		this.minChargeFee = minChargeFee;
	}
	public int getDiscount() {
		return discount;
	}
	public void setDiscount(int discount) {
		this.discount = discount;
	}
	public int getRechrRate() {
		return rechrRate;
	}
	public void setRechrRate(int rechrRate) {
		this.rechrRate = rechrRate;
	}
	public int getIfSplit() {
		return ifSplit;
	}
	public void setIfSplit(int ifSplit) {
		this.ifSplit = ifSplit;
	}
	public int getIgnoreLast() {
		return ignoreLast;
	}
	public void setIgnoreLast(int ignoreLast) {
		this.ignoreLast = ignoreLast;
	}
	
	public int getPayByBind() {
		return payByBind;
	}
	public void setPayByBind(int payByBind) {
		this.payByBind = payByBind;
	}
	public MobileCardConfig getConfigInfo() {
		return configInfo;
	}
	public void setConfigInfo(MobileCardConfig configInfo) {
		this.configInfo = configInfo;
	}
	
	public int getFinalPayPrice() {
		return finalPayPrice;
	}
	public void setFinalPayPrice(int finalPayPrice) {
		this.finalPayPrice = finalPayPrice;
	}
	public Feeinfo_Schema getFeeInfo() {
		return feeInfo;
	}
	public void setFeeInfo(Feeinfo_Schema feeInfo) {
		this.feeInfo = feeInfo;
	}
	
	public long getBalance() {
		return balance;
	}
	public void setBalance(long balance) {
		this.balance = balance;
	}
	public boolean isCharge() {
		return charge;
	}
	public void setCharge(boolean charge) {
		this.charge = charge;
	}
	public String getPayPwd() {
		return payPwd;
	}
	public void setPayPwd(String payPwd) {
		this.payPwd = payPwd;
	}
	
	public String getTransID() {
		return transID;
	}
	public void setTransID(String transID) {
		this.transID = transID;
	}
	public int getMaxPayFee() {
		return maxPayFee;
	}
	public void setMaxPayFee(int maxPayFee) {
		this.maxPayFee = maxPayFee;
	}
	public int getMaxChargeFee() {
		return maxChargeFee;
	}
	public void setMaxChargeFee(int maxChargeFee) {
		this.maxChargeFee = maxChargeFee;
	}
	
	@Override
	public String toString() {
		// Prints only the fields up to ignoreLast; payPwd, balances and the v4 fields are left
		// out.
		return "OrderBean [payChannel=" + payChannel + ", payInfo=" + payInfo
				+ ", feeID=" + feeID + ", originalPrice=" + originalPrice
				+ ", payChannelName=" + payChannelName + ", payChannelEntry="
				+ payChannelEntry + ", minPayFee=" + minPayFee
				+ ", minChargeFee=" + minChargeFee + ", discount=" + discount
				+ ", rechrRate=" + rechrRate + ", ifSplit=" + ifSplit
				+ ", ignoreLast=" + ignoreLast + "]";
	}

	// ---- v4 (002 screens): the pay type is a PayTypesSchema and the order goes to /v4/pay ----

	public static final String callback_url = "http://127.0.0.1/";
	/**
	 * v4 支付方式 (payChannel 为 003 的 Paytype_Schema)
	 */
	private PayTypesSchema payType;
	/**
	 * Filled from CashierPricing by the static builders and sent as "TT" in the request bodies.
	 */
	private String tt;
	private String payParam;
	private boolean hidden;
	private int chargePrice = 0;

	/**
	 * Also overwrites any name and entry set earlier through the Paytype_Schema overload.
	 */
	public void setPayChannel(PayTypesSchema payType) {
		this.payType = payType;
		resolveChannel(payType);
	}

	public PayTypesSchema getPayTypesSchema() {
		return payType;
	}

	/**
	 * Reads payType.Key, so payType must not be null. Only Alipay and Uppay get a name and
	 * entry; every other channel gets empty strings.
	 */
	private void resolveChannel(PayTypesSchema payType) {
		if(PayTypeHelper.isAlipay(payType.Key)){
			payChannelName = PayChannelSheme.ALIPAY.getChannelName();
			payChannelEntry = PayChannelSheme.ALIPAY.getChannelEntry();
		}else if(PayTypeHelper.isUppay(payType.Key)){
			payChannelName = PayChannelSheme.UPPAY.getChannelName();
			payChannelEntry = PayChannelSheme.UPPAY.getChannelEntry();
		}else{
			payChannelName = "";
			payChannelEntry = "";
		}
	}

	/**
	 * chargePrice stays 0, which only buildChargeOrder would send.
	 */
	public static OrderBean buildPayOrderBean(PayTypesSchema payChannel) {
		OrderBean orderBean = new OrderBean();
		orderBean.setPayChannel(payChannel);
		orderBean.setTT(CashierPricing.getInstance().getTT());
		return orderBean;
	}

	/**
	 * face is stored as chargePrice and sent as "Rechr" by buildChargeOrder.
	 */
	public static OrderBean buildChargeOrderBean(PayTypesSchema payChannel,int face) {
		OrderBean orderBean = new OrderBean();
		orderBean.setPayChannel(payChannel);
		orderBean.setChargePrice(face);
		orderBean.setTT(CashierPricing.getInstance().getTT());
		return orderBean;
	}

	/**
	 * Returns null without a v4 pay type. A JSONException is only printed, so the body built so
	 * far is returned.
	 */
	public JSONObject buildPayOrder() {
		if (payType == null) {
			return null;
		}
		JSONObject payRequest = new JSONObject();
		try {
			payRequest.put("TT", tt);
			payRequest = writeOrder(payRequest);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return payRequest;
	}

	/**
	 * Unlike buildPayOrder, TT is added after the shared fields, and only when it is non-empty.
	 */
	public JSONObject buildChargeOrder() {
		if (payType == null) {
			return null;
		}
		JSONObject payRequest = new JSONObject();
		try {
			payRequest.put("Rechr",chargePrice);
			payRequest = writeOrder(payRequest);
			if (!TextUtils.isEmpty(tt)) {
				payRequest.put("TT", tt);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return payRequest;
	}

	/**
	 * PayEx, PayInfo, the terminal fields and PayType, shared by both order bodies. For the
	 * callback-url channels the callback JSON replaces any PayInfo set earlier through setPayInfo.
	 */
	private JSONObject writeOrder(JSONObject payRequest) throws JSONException {
		// The callback JSON is stored in the payInfo field itself, so getPayInfo returns it after
		// this runs.
		if (PayTypeHelper.needsCallbackUrl(payType.Key)) {
			JSONObject cardJson = new JSONObject();
			cardJson.put("callback_url", callback_url);
			payInfo = cardJson.toString();
		}
		payRequest.put("PayEx", payType.PayEx);
		if (!TextUtils.isEmpty(payInfo)) {
			payRequest.put("PayInfo", payInfo);
		}
		// The terminal fields are merged before PayType, and the returned object is the one passed
		// on.
		payRequest = new TerminalInfo_Schema().writeTo(payRequest);
		payRequest.put("PayType", payType.ID);
		return payRequest;
	}

	public String getPayParam() {
		return payParam;
	}

	public void setPayParam(String payParam) {
		this.payParam = payParam;
	}

	public boolean isHidden() {
		return hidden;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public Integer getPayType() {
		// Returns -1 when no v4 pay type is set.
		return payType == null ? -1 : payType.ID.intValue();
	}

	/**
	 * 支付渠道的key，未设置渠道时返回空字符串
	 */
	public String getPayTypeKey(){
		return payType == null ? "" : payType.Key;
	}

	/**
	 * 支付渠道名称，未设置渠道时返回空字符串
	 */
	public String getPayTypeName() {
		return payType == null ? "" : payType.Name;
	}

	public String getTT() {
		return tt;
	}

	public void setTT(String tt) {
		this.tt = tt;
	}

	public int getChargePrice() {
		return chargePrice;
	}

	public void setChargePrice(int chargePrice) {
		this.chargePrice = chargePrice;
	}
}
