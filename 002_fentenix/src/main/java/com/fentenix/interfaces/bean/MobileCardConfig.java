/*
 * Holds four lists of card schemas in one lazily created singleton: pay and recharge lists, for
 * phone cards and for game cards. Each init method turns a received array into a list. The has
 * methods report whether a list is present and non-empty. getMobileCardPayList narrows the
 * phone-card pay list to the face values that can cover a given charge.
 */
package com.fentenix.interfaces.bean;

import com.fentenix.interfaces.network.protocol.schemas.CardSchema;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 点卡支付和充值参数表
 */
public class MobileCardConfig {

	List<CardSchema> mobileCardPayList;// 话费卡支付
	List<CardSchema> gameCardPayList;// 游戏卡支付

	List<CardSchema> mobileCardChargeList;// 话费卡充值
	List<CardSchema> gameCardChargeList;// 游戏卡充值

	private static MobileCardConfig instance = null;

	/**
	 * Synchronized, so concurrent first calls still create only one instance.
	 */
	public static synchronized MobileCardConfig getInstance() {
		if (instance == null) {
			instance = new MobileCardConfig();
		}
		return instance;
	}

	public List<CardSchema> getGameCardChargeList() {
		return gameCardChargeList;
	}

	public List<CardSchema> getGameCardPayList() {
		return gameCardPayList;
	}

	public List<CardSchema> getMobileCardChargeList() {
		return mobileCardChargeList;
	}

	/**
	 * A schema is kept only if at least one of its default prices is >= chargePrice. The kept
	 * prices are written back into that same schema via setCardPriceList, so the stored objects
	 * change on each call. Example: chargePrice 30 with defaults [10, 30, 50] keeps [30, 50],
	 * while defaults [10, 20] drop the schema. The loop reads mobileCardPayList directly, so call
	 * this only when hasMobileCardPayList() is true.
	 */
	public List<CardSchema> getMobileCardPayList(long chargePrice) {
		List<CardSchema> realList = new ArrayList<CardSchema>();

		for (CardSchema schema : mobileCardPayList) {
			List<Integer> priceList = schema.getDefaultCardPriceList();
			List<Integer> realPriceList = new ArrayList<Integer>();
			for (Integer temp : priceList) {
				if (temp >= chargePrice) {
					realPriceList.add(temp);
				}
			}
			if (realPriceList.size() > 0) {
				schema.setCardPriceList(realPriceList);
				realList.add(schema);
			}
		}
		return realList;
	}

	public boolean hasMobileCardPayList() {
		if (mobileCardPayList != null && mobileCardPayList.size() > 0) {
			return true;
		}
		return false;
	}

	public boolean hasMobileCardChargeList() {
		if (mobileCardChargeList != null && mobileCardChargeList.size() > 0) {
			return true;
		}
		return false;
	}
	
	public boolean hasGameCardPayList() {
		if (gameCardPayList != null && gameCardPayList.size() > 0) {
			return true;
		}
		return false;
	}
	
	public boolean hasGameCardChargeList() {
		if (gameCardChargeList != null && gameCardChargeList.size() > 0) {
			return true;
		}
		return false;
	}

	public void initMobileCardPayList(CardSchema[] mobileCardPayArrays) {
		mobileCardPayList = toCardList(mobileCardPayArrays);
	}

	public void initMobileCardChargeList(
			CardSchema[] mobileCardChargeArrays) {
		mobileCardChargeList = toCardList(mobileCardChargeArrays);
	}

	public void initGameCardPayList(CardSchema[] gameCardPayArrays) {
		gameCardPayList = toCardList(gameCardPayArrays);
	}

	public void initGameCardChargeList(
			CardSchema[] gameCardChargeArrays) {
		gameCardChargeList = toCardList(gameCardChargeArrays);
	}

	/**
	 * Returns null rather than an empty list for null or zero-length input, which is why each has
	 * method tests for null first.
	 */
	private List<CardSchema> toCardList(CardSchema[] array) {
		if (array != null && array.length > 0) {
			List<CardSchema> result = new ArrayList<CardSchema>();
			Collections.addAll(result, array);
			return result;
		}
		return null;
	}
}
