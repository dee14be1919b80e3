/*
 * Describes one payment or recharge order for a chosen pay channel and turns it into a JSON
 * request body. The factory methods set the channel, which also resolves a display name and entry
 * for Alipay or Uppay channels, and copy the transaction token from CashierPricing. buildPayOrder
 * or buildChargeOrder then assembles the fields, adding terminal info through TerminalInfo_Schema.
 * Channel getters fall back to -1 or an empty string when no channel is set.
 */
package com.fentenix.interfaces.bean;

import android.text.TextUtils;

import com.fentenix.interfaces.bean.cashier.CashierPricing;
import com.fentenix.interfaces.network.protocol.schemas.PayChannelShema;
import com.fentenix.interfaces.network.protocol.schemas.PayTypesSchema;
import com.fentenix.interfaces.network.protocol.schemas.TerminalInfo_Schema;
import com.fentenix.utils.PayTypeHelper;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderBean implements Serializable {

	private PayTypesSchema payChannel;
	private String payInfo;// 支付渠道参数
	private String tt;

	/**
	 * Sent inside PayInfo as callback_url for channels where PayTypeHelper.needsCallbackUrl is
	 * true.
	 */
	public static final String callback_url = "http://127.0.0.1/";
	private String payChannelName; //渠道名称
	/**
	 * 渠道标识
	 */
	public String getPayChannelEntry() {
		return payChannelEntry;
	}
	/**
	 * 渠道名称
	 */
	public String getPayChannelName() {
		return payChannelName;
	}
	private String payChannelEntry;
	
	public PayTypesSchema getPayChannel() {
		return payChannel;
	}
	
	public void setPayChannel(PayTypesSchema payChannel) {
		this.payChannel = payChannel;
		// Name and entry are derived here, so assign the channel only through this setter or they
		// go stale. resolveChannel reads payChannel.Key, so the channel passed in must not be
		// null.
		resolveChannel(payChannel);
	}
	
	/**
	 * Any channel that PayTypeHelper reports as neither Alipay nor Uppay gets empty strings, not
	 * null.
	 */
	private void resolveChannel(PayTypesSchema payChannel) {
		if(PayTypeHelper.isAlipay(payChannel.Key)){
			payChannelName = PayChannelShema.ALIPAY.getChannelName();
			payChannelEntry = PayChannelShema.ALIPAY.getChannelEntry();
		}else if(PayTypeHelper.isUppay(payChannel.Key)){
			payChannelName = PayChannelShema.UPPAY.getChannelName();
			payChannelEntry = PayChannelShema.UPPAY.getChannelEntry();
		}else{
			payChannelName = "";
			payChannelEntry = "";
		}
		
	}
	public static OrderBean buildPayOrderBean(PayTypesSchema payChannel) {
		OrderBean orderBean = new OrderBean();
		orderBean.setPayChannel(payChannel);
		// The token comes from CashierPricing's current TransSchema, and is an empty string if
		// none has been stored yet.
		orderBean.setTT(CashierPricing.getInstance().getTT());
		return orderBean;
	}

	public static OrderBean buildChargeOrderBean(PayTypesSchema payChannel,int face) {
		OrderBean orderBean = new OrderBean();
		orderBean.setPayChannel(payChannel);
		// face becomes chargePrice, which buildChargeOrder later sends as Rechr.
		orderBean.setChargePrice(face);
		orderBean.setTT(CashierPricing.getInstance().getTT());
		return orderBean;
	}

	/**
	 * Returns null when no channel is set. For callback-url channels, payInfo is overwritten with
	 * a JSON string holding only callback_url; for other channels, any value given via setPayInfo
	 * is sent. On an exception the stack trace is printed and the partly filled object is
	 * returned.
	 */
	public JSONObject buildPayOrder() {
		if (payChannel == null) {
			return null;
		}

		JSONObject payRequest = new JSONObject();
		try {
			
			if (PayTypeHelper.needsCallbackUrl(payChannel.Key)) {
				JSONObject cardJson = new JSONObject();
				try {
					cardJson.put("callback_url", callback_url);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				payInfo = cardJson.toString();
			}
			payRequest.put("TT", tt);
			payRequest.put("PayEx", payChannel.PayEx);

			if (!TextUtils.isEmpty(payInfo)) {
				payRequest.put("PayInfo", payInfo);
			}
			TerminalInfo_Schema tis = new TerminalInfo_Schema();
			// writeTo's return value replaces payRequest, and PayType is put afterwards into that
			// returned object.
			payRequest = tis.writeTo(payRequest);
			payRequest.put("PayType", payChannel.ID);
		} catch (JSONException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		return payRequest;
	}

	/**
	 * Same assembly as buildPayOrder, but it sends chargePrice as Rechr and adds TT last, only
	 * when it is non-empty. The pay order always puts TT.
	 */
	public JSONObject buildChargeOrder() {
		if (payChannel == null) {
			return null;
		}

		JSONObject payRequest = new JSONObject();
		try {

			if (PayTypeHelper.needsCallbackUrl(payChannel.Key)) {
				JSONObject cardJson = new JSONObject();
				try {
					cardJson.put("callback_url", callback_url);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				payInfo = cardJson.toString();
			}
			payRequest.put("Rechr",chargePrice);
			payRequest.put("PayEx", payChannel.PayEx);

			if (!TextUtils.isEmpty(payInfo)) {
				payRequest.put("PayInfo", payInfo);
			}
			TerminalInfo_Schema tis = new TerminalInfo_Schema();
			payRequest = tis.writeTo(payRequest);
			payRequest.put("PayType", payChannel.ID);
			
			if (!TextUtils.isEmpty(tt)) {
				payRequest.put("TT", tt);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		return payRequest;
	}

	private boolean charge = false;

	public boolean isCharge() {
		return charge;
	}

	public void setCharge(boolean charge) {
		this.charge = charge;
	}

	String payParam;

	public String getPayParam() {
		return payParam;
	}

	public void setPayParam(String payParam) {
		this.payParam = payParam;
	}

	boolean hidden;

	public boolean isHidden() {
		return hidden;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public long getFinalPayPrice() {
		// -1 marks that no channel is set; otherwise this is the channel's own Price.
		return payChannel == null ? -1 : payChannel.Price;
	}
	
	public String getPayEx() {
		return payChannel == null ? "" : payChannel.PayEx;
	}

	public String getPayInfo() {
		return payInfo;
	}

	public void setPayInfo(String payInfo) {
		this.payInfo = payInfo;
	}
	
	public Integer getPayType() {
		// -1 when no channel is set, else the channel ID unboxed to int.
		return payChannel == null ? -1 : payChannel.ID.intValue();
	}
	/**
	 * 支付渠道的key，未设置渠道时返回空字符串
	 */
	public String getPayTypeKey(){
		return payChannel == null ? "" : payChannel.Key;
	}

	public String getTT() {
		return tt;
	}

	public void setTT(String tt) {
		this.tt = tt;
	}
	private int chargePrice = 0;
	public int getChargePrice() {
		return chargePrice;
	}
	public void setChargePrice(int chargePrice) {
		this.chargePrice = chargePrice;
	}
	/**
	 * 支付渠道名称，未设置渠道时返回空字符串
	 */
	public String getPayTypeName() {
		
		return payChannel == null ? "" : payChannel.Name;
	}
}
