/*
 * Holds two independent sets of card data in one shared instance. The first set is parsed by init
 * from a "|"-separated config string into SszConfig entries. Each entry has denominations scaled
 * by 100, card-number lengths and password lengths, and the entries answer lookups by card id or
 * by fee. The second set is four CardSchema lists (mobile and game cards, for paying and for
 * recharging), filled from arrays by the init* methods. getMobileCardPayList filters that set by
 * price. Nothing links the two sets.
 */
package com.fentenix.interfaces.bean;

import android.text.TextUtils;

import com.fentenix.interfaces.network.protocol.schemas.CardSchema;
import com.fentenix.utils.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class MobileCardConfig {

	public static final String KEY_CARD = "rech_card";
	public static final String KEY_GEME_CARD = "game_card";

	/**
	 * Rebuilt from scratch on every init call; the getters return these same SszConfig objects.
	 */
	private List<SszConfig> cardConfigs = new ArrayList<SszConfig>();

	private static MobileCardConfig instance = null;
	
	public void init(String cardInfo) {
		// Clearing first means a second init replaces the old cards, and an empty or null string
		// leaves no cards.
		cardConfigs.clear();
		if (!TextUtils.isEmpty(cardInfo)) {
			String cardsInfo[] = cardInfo.split("\\|");
			if(cardsInfo == null || cardsInfo.length == 0)
				return;
			
			for(String info : cardsInfo) {
				SszConfig cfg = new SszConfig();
				// Each entry is expected as id:name:denos:cardLengths:pswLengths. For example,
				// "a:N:10-50:17:18" gives denoList [1000, 5000], cardNoLength [17] and
				// cardPswLength [18].
				String infoArr[] = info.split(":");
				if(infoArr == null || infoArr.length == 0)
					continue;
				
				// An entry with fewer than five fields, or a non-numeric number, throws here. The
				// catch skips the whole entry, because cardConfigs.add comes last.
				try {
					cfg.id = infoArr[0];
					cfg.name = infoArr[1];
					String deno = infoArr[2];
					String cardL = infoArr[3];
					String cardPswL = infoArr[4];
					
				    // Denominations are read only when the field contains "-", so a single value
				    // such as "10" leaves denoList empty. Values of zero or less are dropped.
				    if(!TextUtils.isEmpty(deno) && deno.contains("-")){
				        for (String fee : deno.split("-")) {
				        	if(Integer.parseInt(fee) > 0)
				        		cfg.denoList.add(Integer.parseInt(fee)*100);
				        }
				    }
					
					// Unlike denominations, a single length without "-" is accepted.
					if(!TextUtils.isEmpty(cardL)) {
						if (cardL.contains("-")){
				        	for (String l:cardL.split("-")){
				        		if(Integer.parseInt(l) > 0)
				        			cfg.cardNoLength.add(Integer.parseInt(l));
				        	}
				        }else{
				        	if(Integer.parseInt(cardL) > 0)
				        		cfg.cardNoLength.add(Integer.parseInt(cardL));
				        }
					}
					
					if(!TextUtils.isEmpty(cardPswL)) {
						if (cardPswL.contains("-")){
				        	for (String l:cardPswL.split("-")){
				        		if(Integer.parseInt(l) > 0)
				        			cfg.cardPswLength.add(Integer.parseInt(l));
				        	}
				        }else{
				        	if(Integer.parseInt(cardPswL) > 0)
				        		cfg.cardPswLength.add(Integer.parseInt(cardPswL));
				        }
					}
					cardConfigs.add(cfg);
				}catch(Exception e) {
					continue;
				}
			}
		}
		Logger.log("配置文件中的卡信息：" + "   cardInfo:" + cardInfo);
	}

	public List<SszConfig> getAllCardList() {
		return cardConfigs;
	}

	// 获取某张卡所对应的面值
	public List<Integer> getCardList(String cardId) {
		for(SszConfig cfg : cardConfigs) {
			if(cfg.id.equals(cardId))
				return cfg.denoList;
		}
		
		return null;
	}	
	
	// 获取某张卡所对应的卡号长度
	public List<Integer> getCardNoLengthList(String cardId){
		for(SszConfig cfg: cardConfigs) {
			if(cfg.id.equals(cardId))
				return cfg.cardNoLength;
		}
		
		return null;
	}
	
	public List<Integer> getCardPswLengthList(String cardId) {
		for(SszConfig cfg : cardConfigs) {
			if(cfg.id.equals(cardId))
				return cfg.cardPswLength;
		}
		return null;
	}

	// 根据钱的面值，找到下单时可以支付的 卡
	public Map<String, String> filterCardList(int fee) {
		// 排序TreeMap
		Map<String, String> filterMap = new TreeMap<String, String>();
		for (SszConfig cfg : cardConfigs) {
			// 没有面值的卡无法匹配
			if (cfg.denoList.isEmpty())
				continue;

			int maxPrice = cfg.denoList.get(cfg.denoList.size() - 1);

			if (fee >= cfg.denoList.get(0) && fee <= maxPrice)
				filterMap.put(cfg.id, cfg.name);
		}
		return filterMap;
	}

	/**
	 * Takes Collections.max per card, so denomination order doesn't matter here. Returns 0 when no
	 * card has denominations.
	 */
	public int getAllCardMaxFee() {
		int maxFee = 0;
		int tempMax = 0;
		for (SszConfig cfg : cardConfigs) {
			List<Integer> denoList = cfg.denoList;
			if (denoList != null && denoList.size() > 0) {
				tempMax = Collections.max(denoList);

				if (tempMax > maxFee) {
					maxFee = tempMax;
				}
			}
		}

		return maxFee;
	}

	/**
	 * One parsed card entry. Amounts in denoList are 100 times the config value; the length lists
	 * keep values as given.
	 */
	public static class SszConfig {
		public String id;
		public String name;
		public List<Integer> denoList = new ArrayList<Integer>();
		public List<Integer> cardNoLength = new ArrayList<Integer>();
		public List<Integer> cardPswLength = new ArrayList<Integer>();
	}

	// ---- v4 (002 screens): card lists from /v4/cards and /v4/rechr/cards ----

	List<CardSchema> mobileCardPayList;// 话费卡支付
	List<CardSchema> gameCardPayList;// 游戏卡支付

	List<CardSchema> mobileCardChargeList;// 话费卡充值
	List<CardSchema> gameCardChargeList;// 游戏卡充值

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
	 * Throws when mobileCardPayList is null, so check hasMobileCardPayList first. For each card it
	 * keeps the default prices at or above chargePrice; with chargePrice 3000, prices [1000, 5000,
	 * 10000] become [5000, 10000]. The filtered prices are set on the same CardSchema objects held
	 * in mobileCardPayList. Cards left with no price are omitted.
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

	/**
	 * These four checks treat a null list and an empty list the same.
	 */
	public boolean hasMobileCardPayList() {
		return mobileCardPayList != null && mobileCardPayList.size() > 0;
	}

	public boolean hasMobileCardChargeList() {
		return mobileCardChargeList != null && mobileCardChargeList.size() > 0;
	}

	public boolean hasGameCardPayList() {
		return gameCardPayList != null && gameCardPayList.size() > 0;
	}

	public boolean hasGameCardChargeList() {
		return gameCardChargeList != null && gameCardChargeList.size() > 0;
	}

	public void initMobileCardPayList(CardSchema[] mobileCardPayArrays) {
		mobileCardPayList = toCardList(mobileCardPayArrays);
	}

	public void initMobileCardChargeList(CardSchema[] mobileCardChargeArrays) {
		mobileCardChargeList = toCardList(mobileCardChargeArrays);
	}

	public void initGameCardPayList(CardSchema[] gameCardPayArrays) {
		gameCardPayList = toCardList(gameCardPayArrays);
	}

	public void initGameCardChargeList(CardSchema[] gameCardChargeArrays) {
		gameCardChargeList = toCardList(gameCardChargeArrays);
	}

	/**
	 * Returns null, not an empty list, for a null or empty array, which is why the has* checks
	 * test for null.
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
