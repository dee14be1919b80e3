/*
 * Holds the state of one checkout session as a shared singleton: the order and its fee, the raw
 * payment and charge types, the bound bank cards and the balances. The notify methods take server
 * data, replace the stored lists and mostly rerun filterPaytypes, which keeps only the payment
 * types whose final price fits their limits under the current fee and card configs. init() must
 * run before notifyPayTypeInfo, because that method calls into both card configs. getFinalPay and
 * getFinalChargePrice derive prices, and getFinalChargePrice also overwrites currPaytype, which
 * getmChargetypeSchema(int) puts back.
 */
package com.fentenix.interfaces.bean.cashier;

import android.content.Context;
import android.text.TextUtils;

import com.fentenix.interfaces.bean.MobileCardConfig;
import com.fentenix.interfaces.bean.PayConfigHelper;
import com.fentenix.interfaces.confighelper.PreferencesHelper;
import com.fentenix.interfaces.network.protocol.response.PaySchemaBean;
import com.fentenix.interfaces.network.protocol.schemas.Account_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Activity_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Feeinfo_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Order_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Paytype_Schema;
import com.fentenix.interfaces.network.protocol.schemas.RealName_Auth_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Resource_Schema;
import com.fentenix.interfaces.network.protocol.schemas.User_Schema;
import com.fentenix.utils.BigDecimalUtils;
import com.fentenix.utils.Logger;
import com.fentenix.utils.StringUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 收银台
 */
public class Cashier {
	
	
	/** 充值            0 */
	public static final int CHARGE = 0;
	/** 购买支付类型    1 */
	public static final int PAY = 1;
	/** 一键支付  20*/
	public static final int ONECLICKPAY = 20;
	
	/**
	 * Shared instance, created by instance() and dropped by notifyClean() or destroy(); the next
	 * instance() call after either builds a fresh, empty Cashier.
	 */
	private static Cashier sInstance = null;

	/** 活动支付 */
	private List<Activity_Schema> activityList;
	/** 总的手续信息列表 */
	private List<Feeinfo_Schema> feeinfoList;

	/** 当前选中手续费信息 */
	private Feeinfo_Schema currFeeinfo;

	/** 总的最原始支付类型列表 */
	private List<Paytype_Schema> paytypeList;
	
	
	// 过滤后的支付类型列表
	private List<Paytype_Schema> filterPaytypeList = null;
	
	/** 当前支付类型 */
	private Paytype_Schema currPaytype;
	
	/**
	 * Raw charge types from nofityChargeTypeInfo, kept apart from paytypeList and never passed
	 * through filterPaytypes.
	 */
	private List<Paytype_Schema>  chargetypeList;
	
	
	/**
	 * Both configs stay null until init() runs; notifyPayTypeInfo, filterPaytypes and
	 * getmChargetypeSchema(int) call into them.
	 */
	private MobileCardConfig mobileCardConfig;
	private MobileCardConfig gameCardConfig;
	/**
	 * Copy of the first PAY_ACCOUNT_FASTPAY entry in paytypeList, rebuilt on each
	 * notifyPayTypeInfo and left null when no such entry exists.
	 */
	private Paytype_Schema comboPaytype;
	// 支持组合支付的充值方式
	private Paytype_Schema comboChargeType;
	
	/** 虚拟币 */
	private String vcDesc;
	/** 当前用户的银行卡详细信息 */
	private List<PaySchemaBean> bankCardBinds = new ArrayList<PaySchemaBean>();

	/** 用户信息 */
	private Account_Schema account;
	/** 订单信息 */
	private Order_Schema order;

	/**
	 * Set from the type-10 resource string or from refreshBalance; getBalance adds plusBalance to
	 * it.
	 */
	private long balance;
	private int plusBalance;
	
	private RealName_Auth_Schema realNameAuth = null;
	private User_Schema userInfo = null;
	
	/**
	 * The fee list starts empty, so currFeeinfo stays null until notifyFeeInfo or
	 * getmCurrFeeinfoSchema sets it.
	 */
	public Cashier() {
		account = new Account_Schema();
		activityList = new ArrayList<Activity_Schema>();
		feeinfoList = new ArrayList<Feeinfo_Schema>();
		paytypeList = new ArrayList<Paytype_Schema>();
		chargetypeList = new ArrayList<Paytype_Schema>();
	}

	public static Cashier instance() {
		// The first null check skips the lock once the instance exists; the second stops two
		// threads that both passed the first check from each building an instance.
		if (null == sInstance) {
			synchronized (Cashier.class) {
				if (null == sInstance) {
					sInstance = new Cashier();
				}
			}
		}
		return sInstance;
	}
	
	public Paytype_Schema getmCurrPaytypeSchema() {
		return currPaytype;
	}
	public void init() {
		mobileCardConfig = new MobileCardConfig();
		gameCardConfig = new MobileCardConfig();
	}
	
	
	public MobileCardConfig getMobileCardConfig() {
		return mobileCardConfig;
	}
	public MobileCardConfig getGameCardConfig() {
		return gameCardConfig;
	}

	public List<Paytype_Schema> getmFilterPaytypeSchema() {
		// Created lazily because notifyPayTypeInfo is the only other place that fills this list.
		if(filterPaytypeList == null){
			filterPaytypeList = new ArrayList<Paytype_Schema>();
		}
		return filterPaytypeList;
	}
	public Feeinfo_Schema getmCurrFeeinfoSchema() {
		// Falls back to an empty Feeinfo_Schema so callers always get an object, even before any
		// order has arrived.
		if(currFeeinfo == null){
			currFeeinfo = new Feeinfo_Schema();
		}
		return currFeeinfo;
	}

	public List<Feeinfo_Schema> getmFeeinfoSchema() {
		if(feeinfoList == null)
			feeinfoList = new ArrayList<Feeinfo_Schema>();
		return feeinfoList;
	}

	public List<Paytype_Schema> getmPaytypeSchema() {
		if(paytypeList ==null){
			paytypeList = new ArrayList<Paytype_Schema>();
		}
		return paytypeList;
	}

	public void notifyVCdesc(String vc) {
		// A null or empty value is ignored, so the previous description is kept.
		if(TextUtils.isEmpty(vc))
			return ;
		this.vcDesc = vc;
	}
	public String getVCDesc(){
			// Turns a null description into "" so callers never receive null.
			if(TextUtils.isEmpty(vcDesc)){
				vcDesc = "";
			}
			return vcDesc;
	}
	
	/**
	 * Keeps at most one fee entry, the order's Feeinfo. When the order or its Feeinfo is null the
	 * list stays empty and currFeeinfo keeps its earlier value.
	 */
	public void notifyFeeInfo(Order_Schema order) {
		if (null != feeinfoList) {
			feeinfoList.clear();
		}
		this.order = order;
		if(order != null && order.Feeinfo != null){
			feeinfoList.add(order.Feeinfo);
		}
		if (null != feeinfoList && !feeinfoList.isEmpty()) {
			currFeeinfo = feeinfoList.get(0);
		}
	}

	public void notifyPayTypeInfo(Order_Schema order) {
		if (null != filterPaytypeList) {
			filterPaytypeList.clear();
		}else {
			filterPaytypeList = new ArrayList<Paytype_Schema>();
		}
		if (null != paytypeList) {
			paytypeList.clear();
		}else {
			paytypeList = new ArrayList<Paytype_Schema>();
		}
		// Card configs are reloaded from PayConfigHelper before filtering, because filterPaytypes
		// reads their card lists and max fee.
		mobileCardConfig.init(PayConfigHelper.getInstance().getMobiCfg());
		gameCardConfig.init(PayConfigHelper.getInstance().getGameCfg());
		if(order.PaytypeList != null){
			int size = order.PaytypeList.length;
			for (int i = 0; i < size; i++) {
				Paytype_Schema paySchemaBean = order.PaytypeList[i];
				paytypeList.add(paySchemaBean);
			}
		}
		// An existing selection survives a new order; only the first call, when currPaytype is
		// still null, picks the first payment type.
		if(currPaytype == null){
			if (null != paytypeList && !paytypeList.isEmpty()) {
				currPaytype = paytypeList.get(0);
			}
		}
		comboPaytype = null;
		if(paytypeList != null && !paytypeList.isEmpty()){
			Iterator<Paytype_Schema> iter = paytypeList.iterator();
			while(iter.hasNext()){
				Paytype_Schema pay = iter.next();
				// Only the first fast-pay entry is copied, and only its discount, split flag,
				// minimum fee, type and description; later fast-pay entries are ignored.
				if(pay.PayType == Paytype_Schema.PAY_ACCOUNT_FASTPAY){
					comboPaytype = new Paytype_Schema();
					comboPaytype.Discount = pay.Discount;
					comboPaytype.IfSplit = pay.IfSplit;
					comboPaytype.Minpayfee = pay.Minpayfee;
					comboPaytype.PayType = pay.PayType;
					comboPaytype.PayTypeDesc = pay.PayTypeDesc;
					break;
				}
			}
		}
		filterPaytypeList = filterPaytypes(paytypeList);
		// Points currPaytype at the object with the same PayType in the new filtered list, so it
		// refers to current data and not to an object from an earlier order. If no filtered entry
		// matches, the old object is kept.
		if(filterPaytypeList != null){
			for(Paytype_Schema pay : filterPaytypeList){
				if(pay.PayType == currPaytype.PayType){
					currPaytype = pay;
					break;
				}
			}
		}
	}

	public void notifyActivityInfo(Activity_Schema[] aSchemas) {
		if (null != activityList) {
			activityList.clear();
		}
		if(aSchemas != null){
		int size = aSchemas.length;
		
		for (int i = 0; i < size; i++) {
			Activity_Schema activityBean = aSchemas[i];
			activityList.add(activityBean);
		}
		}
	}
	/**
	 * Replaces the stored charge types and rebuilds comboChargeType from the first fast-pay entry.
	 * Unlike comboPaytype, this copy also carries RechrRate and fastPayIndex.
	 */
	public void nofityChargeTypeInfo(Paytype_Schema[] chargetype){
		if (null != chargetypeList) {
			chargetypeList.clear();
		}else {
			chargetypeList = new ArrayList<Paytype_Schema>();
		}
		if(chargetype != null){
			int length = chargetype.length;
			for(int i= 0;i< length;i++){
				chargetypeList.add(chargetype[i]);
			}
		}
		comboChargeType = null;
		if(chargetypeList != null && !chargetypeList.isEmpty()){
			Iterator<Paytype_Schema> iter = chargetypeList.iterator();
			while(iter.hasNext()){
				Paytype_Schema pay = iter.next();
				if(pay.PayType == Paytype_Schema.PAY_ACCOUNT_FASTPAY){
					comboChargeType = new Paytype_Schema();
					comboChargeType.Discount = pay.Discount;
					comboChargeType.IfSplit = pay.IfSplit;
					comboChargeType.Minpayfee = pay.Minpayfee;
					comboChargeType.PayType = pay.PayType;
					comboChargeType.PayTypeDesc = pay.PayTypeDesc;
					comboChargeType.RechrRate = pay.RechrRate;
					comboChargeType.fastPayIndex = pay.fastPayIndex;
					break;
				}
			}
		}
	}


	/**
	 * notifyAccountChanged : 银行卡信息发生改变
	 * 
	 */
	public void notifyAccountChanged(Resource_Schema[] bankSchemas) {
		// Cards are cleared first, so a null or empty array leaves no bound cards and keeps the
		// old balance. That early return also skips the refilter at the end.
		if (null != bankCardBinds) {
			bankCardBinds.clear();
		}
		if (bankSchemas == null || bankSchemas.length == 0) {
			return;
		}
		if(account == null){
			account = new Account_Schema();
		}
		account.ResrcList = bankSchemas;
		
		try {
			if (null != bankCardBinds) {
				bankCardBinds.clear();
			}
			int size = account.ResrcList.length;
			/** 解析用户的银行卡信息 */
			for (int i = 0; i < size; i++) {
				// Type 10 holds the balance as a decimal string and type 20 holds the bank card
				// string. A balance that does not parse throws NumberFormatException, which ends
				// the loop and skips any later resources, but the refilter below still runs.
				if (account.ResrcList[i].ResrcType == 10) {
					// 是余额
					balance = Integer.parseInt(account.ResrcList[i].ResrcInfo);
				}
				if (account.ResrcList[i].ResrcType == 20) {
					bankCardBinds = parseBankCards(account.ResrcList[i].ResrcInfo);
				}
			}
		} catch (NumberFormatException e) {
			// ignore
		}
		// Bank card and balance changes are followed by a refilter, which every account-related
		// notify method in this class does.
		filterPaytypeList = filterPaytypes(paytypeList);
	}
	
	public List<Integer> getChargeValueWith(Paytype_Schema paytype){
		return PayConfigHelper.getInstance().getChargeList(paytype);
	}
	
	/**
	 * Leaves this object with null lists and a null account, and drops the singleton. Callers
	 * should obtain a new instance() afterwards instead of reusing this one.
	 */
	public void notifyClean(){
		activityList.clear();
		activityList = null;
		
		feeinfoList.clear();
		feeinfoList = null;
		
		paytypeList.clear();
		paytypeList = null;
		
		chargetypeList.clear();
		chargetypeList = null;
		
		account = null;
		
		sInstance = null;
	}
	
	/**
	 * Only drops the shared reference; unlike notifyClean, the old object's lists are left
	 * untouched.
	 */
	public synchronized static void destroy() {
		sInstance = null;
		
	}
	

	public void notifyFeeSelectChanged(int indexOf) {
		try {
			// An index outside the fee list throws before the refilter, so the exception is logged
			// and both currFeeinfo and the filtered list stay unchanged.
			currFeeinfo = feeinfoList.get(indexOf);
			filterPaytypeList = filterPaytypes(paytypeList);
		} catch (Exception e) {
			Logger.error("notifyFeeSelectChanged error, e="+e.getLocalizedMessage());
		}
	}

	/*
	 * 按 bindid 移除银行卡, 更新列表
	 */
	public void notifyAccountChangedCardBind(String[] indexArray) {
		// Looks up the cards to remove by bindid. Cards with a null or empty bindid can never
		// match, and when two cards share a bindid the map keeps the later one.
		if(indexArray == null || indexArray.length == 0){
			return ;
		}
		if( bankCardBinds == null || bankCardBinds.isEmpty()){
			return ;
		}
		int okSize = bankCardBinds.size();
		Map<String, PaySchemaBean> delValMap = new HashMap<String, PaySchemaBean>(okSize);
		for (int i = 0; i < okSize; i++) {
			PaySchemaBean tempBind = bankCardBinds.get(i);
			if(tempBind == null || TextUtils.isEmpty(tempBind.bindid))
				continue;
			delValMap.put(tempBind.bindid, tempBind);
		}

		try {
			for (String delVal : indexArray) {
				if (TextUtils.isEmpty(delVal)) {
					continue;
				}
				// An unknown bindid maps to null, so remove receives null for that id.
				bankCardBinds.remove(delValMap.get(delVal));
			}
		} catch (Exception e) {
			Logger.error(e.getLocalizedMessage());
		}

		filterPaytypeList = filterPaytypes(paytypeList);
	}
	
	/**
	 * 更新账户信息
	 * @param accSchema
	 */
	public void notifyAccountChanged(Account_Schema accSchema){
		// Copies fields into the existing account object instead of replacing it, so anything that
		// already holds that object sees the update.
		if(accSchema == null)
			return ;
		account.LoginName = accSchema.LoginName;
		account.AccountID = accSchema.AccountID;
		account.ResrcList = accSchema.ResrcList;
		account.NoPwdLimit = accSchema.NoPwdLimit;
		account.AccountType = accSchema.AccountType;
		account.AStatus = accSchema.AStatus;
		account.tips = accSchema.tips;
		
		this.plusBalance = accSchema.Balance_A;
		
		// The no-password limit is also stored as a string in PayConfigHelper under "no_pwd".
		PayConfigHelper.getInstance().put("no_pwd", account.NoPwdLimit + "");
		
		// A null recharge type list keeps the one already stored instead of clearing it.
		if(accSchema.RechrTypeList != null){
			account.RechrTypeList = accSchema.RechrTypeList;
		}
		 
		try {
			if(bankCardBinds != null){
				bankCardBinds.clear();
			}
			int size = account.ResrcList == null ? 0 : account.ResrcList.length;
			for (int i = 0; i < size; i++) {
				if (accSchema.ResrcList[i].ResrcType == 10) {
					// 是余额
					balance = Integer.parseInt(account.ResrcList[i].ResrcInfo);
				}
				if (account.ResrcList[i].ResrcType == 20) {
					bankCardBinds = parseBankCards(account.ResrcList[i].ResrcInfo);
				}
			}
		} catch (NumberFormatException e) {
		}
		filterPaytypeList = filterPaytypes(paytypeList);
	}

	public void notifyPayTypeSelChanged(Paytype_Schema paySchemaBean) {
		currPaytype = paySchemaBean;
	}

	/*
	 * 内部方法
	 */

	private static ArrayList<PaySchemaBean> parseBankCards(String resrcInfo) {
		// Parses entries separated by "&", each in the form bindid,bankname,cardtype,lastno with
		// an optional fifth ifentrustpay field; the result is never null.
		ArrayList<PaySchemaBean> bankCards = new ArrayList<PaySchemaBean>();
		if(StringUtils.isEmpty(resrcInfo)) return  bankCards;
		if (!TextUtils.isEmpty(resrcInfo)) {
			String[] banks = resrcInfo.split("&");
			if (banks == null || banks.length == 0) {
				return bankCards;
			}
			for (String bank : banks) {
				try {
					String[] strs = bank.split(",");
					PaySchemaBean bankCard = new PaySchemaBean();
					bankCard.bindid = strs[0];
					bankCard.bankname = strs[1];
					bankCard.cardtype = strs[2];
					String lastNo = strs[3];
					// Keeps only the last four characters, so a last-number field of
					// "6222020012345678" is stored as "5678", while "123" stays "123".
					if (lastNo.length() <= 4) {
						bankCard.lastno = lastNo;
					} else {
						bankCard.lastno = lastNo.substring(lastNo.length() - 4);
					}
					// The entrust flag is read only when there are exactly five fields, so an
					// entry with six fields is kept without it.
					if (strs.length == 5) {
						bankCard.ifentrustpay = Integer.valueOf(strs[4]);
					}
					bankCards.add(bankCard);
				} catch (Exception e) {
				}
			}
		}
		return bankCards;
	}

	
	/**
	 * filterPaytypes : 过滤出合适的支付方式(非充值)
	 * 
	 * @param paytypeList
	 * @return
	 */
	private List<Paytype_Schema> filterPaytypes(List<Paytype_Schema> paytypeList) {
		// Returns null, not an empty list, for missing or empty input, so callers such as
		// getmFilterPaytypeSchema must handle a null filteredPaytypeList.
		if(paytypeList == null|| paytypeList.isEmpty()){
			return null;
		}	
		List<Paytype_Schema> paytypes = Collections.unmodifiableList(paytypeList);
		List<Paytype_Schema> retList = new ArrayList<Paytype_Schema>(paytypes.size());
		for (Paytype_Schema pty : paytypes) {
			if(pty == null)
				continue;
			// Uses the discounted price from getFinalPay. Its error value of -1 fails every
			// minimum check below unless Minpayfee is negative.
			int price = getFinalPay(pty);
			if(pty.PayType == Paytype_Schema.PAY_ACCOUNT_DIANKA){
				//游戏点卡  {大于等于最低的充值 并且 有可用的点卡 }
				if ( price >= pty.Minpayfee && gameCardConfig.getAllCardList() != null && !gameCardConfig.getAllCardList().isEmpty()) {
					retList.add(pty);
				}
				continue;
			}
			if( pty.PayType == Paytype_Schema.PAY_ACCOUNT_ViRTUAL ){
				// Virtual-currency types are always dropped here.
				continue;
			}
			if(pty.PayType == Paytype_Schema.PAY_ACCOUNT_SHENZHOUFU){
				// 卡列表为空则为不支持
				if (price >= pty.Minpayfee && mobileCardConfig.getAllCardMaxFee() >= price &&
						mobileCardConfig.getAllCardList() != null && !mobileCardConfig.getAllCardList().isEmpty()) {
					retList.add(pty);
				}
				continue;
			}
			if ( price >= pty.Minpayfee) {
				retList.add(pty);
			}
		}
		return retList;
	}

	public long getBalance() {
		// Adds the two balances with BigDecimal and returns the sum as a long; for example, 500
		// and 120 give 620.
		BigDecimal b1 = new BigDecimal(balance);
		return b1.add(new BigDecimal(plusBalance)).longValue();
	}
	
	public int getPlusBalance() {
		return plusBalance;
	}

	public int getNoPwdLimit() {
		return account.NoPwdLimit;
	}

	public String getAppName() {
		if(order == null)
			return "";
		return order.AppName;
	}

	public String getWaresName() {
		if(order == null)
			return "";
		return order.WaresName;
	}

	public String getTransID() {
		if(order == null)
			return "";
		return order.TransID;
	}

	public String getLoginName() {
		if(account == null)
			return "";
		return account.LoginName;
	}


	public List<Paytype_Schema> getmChargetypeSchema(int type) {
		// The argument is the amount to charge; each type's price is its result from
		// getFinalChargePrice.
		List<Paytype_Schema> listPay = Collections.unmodifiableList(chargetypeList);
		if(listPay == null || listPay.isEmpty()){
			return null;
		}
		List<Paytype_Schema> retList = new ArrayList<Paytype_Schema>(listPay.size());
		Paytype_Schema selected = currPaytype;
		for(Paytype_Schema pay : listPay){
		int price = 	getFinalChargePrice(pay, type);
		List<Integer> lists = PayConfigHelper.getInstance().getChargeList(pay);
		if(pay == null || lists == null || lists.size() == 0){
			continue;
		}else if(pay.PayType == Paytype_Schema.PAY_ACCOUNT_FASTPAY){
			retList.add(pay);
			continue;
		}else if(pay.PayType == Paytype_Schema.PAY_ACCOUNT_DIANKA){
			List<?> cards = gameCardConfig.getAllCardList();
			if(cards== null || cards.isEmpty()){
				continue;
			}
		}else if(pay.PayType == Paytype_Schema.PAY_ACCOUNT_SHENZHOUFU){
			List<?> cards = mobileCardConfig.getAllCardList();
			int maxPay = mobileCardConfig.getAllCardMaxFee();
			// A mobile-card price must lie within Minpayfee, the largest card value and MaxPayFee.
			// For example, a price of 106 is dropped when the largest card is 100.
			if(cards== null || cards.isEmpty() || price < pay.Minpayfee || price > maxPay || price > pay.MaxPayFee){
				continue;
			}
		}else {
		Logger.debug("充值列表:comboPay:"+ price);
		if(price < pay.Minpayfee || price > pay.MaxPayFee){
			continue;
		}
		}
		retList.add(pay);
		}
		// Puts back the selection that getFinalChargePrice overwrote inside the loop.
		currPaytype = selected;
		return retList;
	}
	public List<Paytype_Schema> getmChargetypeSchema() {
		if(null == chargetypeList){
			chargetypeList = new ArrayList<Paytype_Schema>();
		}
		return chargetypeList;
	}
	
	public List<Activity_Schema> getActivityList(){
		return activityList;
	}

	public int getFinalChargePrice(Paytype_Schema pay, int price) {
		// This setter runs as a side effect. getmChargetypeSchema(int) calls this method for every
		// charge type and restores the previous currPaytype after that loop.
		currPaytype = pay;
		int origin = price;
		int feeRate = pay.RechrRate;
		Logger.debug("originalPrice: "+ price);
		Logger.debug("feeRate "+ feeRate);
		// A rate of zero or less means no fee, and the amount is returned unchanged.
		if(feeRate <= 0){
			return price;
		}
		BigDecimal bg1 = new BigDecimal(1);
		BigDecimal bg2 = new BigDecimal(feeRate).divide(new BigDecimal(100));
		bg1 = bg1.subtract(bg2);
		// A rate of 100 or more would make the divisor zero or negative, so it falls back to 1 and
		// the price is returned unchanged.
		if(bg1.doubleValue() <= 0 ){
			bg1 = new BigDecimal(1);
		}
		BigDecimal value = new BigDecimal(origin);
		// Divides at scale 0 with rounding mode 0 (ROUND_UP), so any fraction goes up. For
		// example, 100 at rate 5 gives 100 / 0.95 = 105.26, which becomes 106.
		BigDecimal ret = value.divide(bg1.abs(), 0, 0);
		Logger.debug("price"+ret);
		// Only a zero amount can give a result below 1 here, and it is raised to the minimum of 1.
		if(ret.doubleValue() < 1 && feeRate > 0){
			ret = new BigDecimal(1);
		}
		Logger.debug("price "+ ret.longValue());
		return ret.intValue();
	}
	
	public void updateLastPayType(Context context, Paytype_Schema payType){
		PreferencesHelper prefer = new PreferencesHelper(context);
		// Stores the chosen PayType integer under the key "last_pety_type_key" through
		// PreferencesHelper.
		prefer.put("last_pety_type_key", payType.PayType);
	}

	public int getFinalPay(){
		return getFinalPay(currPaytype);
	}
	
	/**
	 * 价格乘以折扣后除以100，结果为0时按1计，出错时返回-1
	 * @param pay
	 * @return
	 */
	public int getFinalPay(Paytype_Schema pay) {
		try {
			
			Logger.debug("mCurrFeeinfoSchema.Price:"+currFeeinfo.Price);
			// The product from BigDecimalUtils.multiply is divided by 100 and then truncated by
			// intValue. For example, a product of 150 gives 1.5, which becomes 1.
			BigDecimal bg = BigDecimalUtils.multiply(String.valueOf(currFeeinfo.Price), "1", pay.Discount+"").divide(new BigDecimal("100"));
			int price = bg.intValue();
			// A product under 100, such as 50, gives 0.5, which intValue turns into 0, and it is
			// returned as 1.
			if(price == 0){
				return 1;
			}
			return price;
		} catch (Exception e) {
		}
		return -1;
	}
	
	public boolean isBankCardBind()  {
		if (bankCardBinds == null || bankCardBinds.isEmpty()) {
			return false;
		}
		return true;
	}

	public void clearBankCardBind() {
		if (bankCardBinds != null) {
			bankCardBinds.clear();
		}
	}

	public PaySchemaBean getCurCardBind(int index) {
		if (bankCardBinds == null || bankCardBinds.isEmpty() || index < 0 || index >= bankCardBinds.size()) {
			return null;
		}
		return bankCardBinds.get(index);
	}

	public List<PaySchemaBean> getCardBindBeans() {
		// Returns null for no cards instead of an empty list; otherwise it returns the live list
		// itself.
		if (bankCardBinds == null || bankCardBinds.isEmpty()) {
			return null;
		}
		return bankCardBinds;
	}

	public String getUserType() {
		return account.AccountType;
	}
	
	
	public Paytype_Schema getPayType(int payType){
		// Returns the first raw payment type with that code, searching the unfiltered list, or
		// null if none matches.
		Iterator<Paytype_Schema> iter = paytypeList.iterator();
		while(iter.hasNext()){
			Paytype_Schema pay = iter.next();
			if(pay.PayType == payType){
				return pay;
			}
		}
		return null;
	}
	
	public Paytype_Schema getChargeType(int payType){
		Iterator<Paytype_Schema> iter = chargetypeList.iterator();
		while(iter.hasNext()){
			Paytype_Schema pay = iter.next();
			if(pay.PayType == payType){
				return pay;
			}
		}
		return null;
	}
	/**
	 * 刷新余额
	 * @param acc
	 */
	public void refreshBalance(Account_Schema acc){
		if(acc == null)
			return;
		// Takes the balance directly from the account instead of parsing a type-10 resource string
		// as notifyAccountChanged does.
		this.balance = acc.Balance;
		this.plusBalance = acc.Balance_A;
	}

	public User_Schema getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(User_Schema userInfo) {
		this.userInfo = userInfo;
	}

	public RealName_Auth_Schema getName_Auth_Schema() {
		return realNameAuth;
	}

	public void setName_Auth_Schema(RealName_Auth_Schema mName_Auth_Schema) {
		this.realNameAuth = mName_Auth_Schema;
	}
}
