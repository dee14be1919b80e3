package com.fentenix.interfaces.bean;

import com.fentenix.interfaces.network.protocol.schemas.Feeinfo_Schema;
import com.fentenix.interfaces.network.protocol.schemas.PayChannelSheme;
import com.fentenix.interfaces.network.protocol.schemas.Paytype_Schema;

import java.io.Serializable;

/**
 * State of one payment order. Any non-transient field added must itself be Serializable, or
 * serialization fails at runtime.
 */
public class OrderBean implements Serializable {
	/**
	 * FLAG_PAYANDBIND and FLAG_PAYWITHBIND are the values payByBind takes.
	 */
	public static final int FLAG_PAYANDBIND = 0;//充值绑卡并支付
	public static final int FLAG_PAYWITHBIND = 1;//绑卡直接支付
	public static final int VERTICAL = 2;//竖屏
	
	/**
	 * 充值时使用的渠道
	 */
	private Paytype_Schema payChannel;
	private String payInfo;
	private Feeinfo_Schema feeInfo;
	private String feeID;
	/**
	 * Boxed, so it is null until set. Unboxing it then throws NullPointerException.
	 */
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
	/**
	 * Separate from balanceAmount; setting one never changes the other.
	 */
	private long balance;
	private String payPwd;
	private boolean charge;
	private int finalPayPrice;
	private MobileCardConfig configInfo;
	private int payByBind = 0;//0 是绑卡并支付  1是绑卡后直接支付
	private int balanceAmount;
	
	public Paytype_Schema getPayChannel() {
		return payChannel;
	}
	/**
	 * Set payChannel only through here, so the derived name and entry stay in step. Codes 30, 31
	 * and 32 all map to SMS. An unlisted code gives empty strings, not null. A null argument is
	 * stored first, then throws in the switch, leaving the old name and entry.
	 */
	public void setPayChannel(Paytype_Schema payChannel) {
		this.payChannel = payChannel;
		switch (payChannel.PayType) {
		case 401:
			payChannelName = PayChannelSheme.ALIPAY.getChannelName();
			payChannelEntry = PayChannelSheme.ALIPAY.getChannelEntry();
			break;
		case 4:
			payChannelName = PayChannelSheme.UPPAY.getChannelName();
			payChannelEntry = PayChannelSheme.UPPAY.getChannelEntry();
			break;
		case 30:
		case 31:
		case 32:
			payChannelName = PayChannelSheme.SMS.getChannelName();
			payChannelEntry = PayChannelSheme.SMS.getChannelEntry();
			break;

		case 1:
			payChannelName = PayChannelSheme.SHENZHOUFU.getChannelName();
			payChannelEntry = PayChannelSheme.SHENZHOUFU.getChannelEntry();
			break;

		case 6:
			payChannelName = PayChannelSheme.FASTPAY.getChannelName();
			payChannelEntry = PayChannelSheme.FASTPAY.getChannelEntry();
			break;

		case 5:
			payChannelName = PayChannelSheme.VIRTUALCOIN.getChannelName();
			payChannelEntry = PayChannelSheme.VIRTUALCOIN.getChannelEntry();
			break;
		case 16:
			payChannelName = PayChannelSheme.BAIDUPAY.getChannelName();
			payChannelEntry = PayChannelSheme.BAIDUPAY.getChannelEntry();
			break;
		case 403:
			payChannelName = PayChannelSheme.WEIXINPAY.getChannelName();
			payChannelEntry = PayChannelSheme.WEIXINPAY.getChannelEntry();
			break;
		case 402:
			payChannelName = PayChannelSheme.TENPAY.getChannelName();
			payChannelEntry = PayChannelSheme.TENPAY.getChannelEntry();
			break;
		case 2:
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
	
	/**
	 * Paired with getBanlance_a. The int balanceAmount is held apart from the long balance.
	 */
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
	/**
	 * Null until setPayChannel has run once.
	 */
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
	
	/**
	 * Prints only some fields. transID, payPwd, balance, the max fees, the charge flag and the
	 * final price are left out.
	 */
	@Override
	public String toString() {
		return "OrderBean [payChannel=" + payChannel + ", payInfo=" + payInfo
				+ ", feeID=" + feeID + ", originalPrice=" + originalPrice
				+ ", payChannelName=" + payChannelName + ", payChannelEntry="
				+ payChannelEntry + ", minPayFee=" + minPayFee
				+ ", minChargeFee=" + minChargeFee + ", discount=" + discount
				+ ", rechrRate=" + rechrRate + ", ifSplit=" + ifSplit
				+ ", ignoreLast=" + ignoreLast + "]";
	}
}
