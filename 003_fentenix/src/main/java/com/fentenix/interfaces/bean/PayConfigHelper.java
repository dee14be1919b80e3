/*
 * Reads and writes configuration strings held in PreferencesHelper. Some come from server params
 * or client config, and some fall back to local defaults. Dash-separated values are parsed into a
 * currency rate, event switches, recharge amounts and a no-password list, and the rate drives the
 * conversion between yuan and virtual currency. A single instance is created lazily by
 * getInstance, and its constructor sets the static preferences used by every method.
 */
package com.fentenix.interfaces.bean;

import android.text.TextUtils;

import com.fentenix.interfaces.confighelper.PreferencesHelper;
import com.fentenix.interfaces.network.protocol.schemas.ClientCfg_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Param_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Paytype_Schema;
import com.fentenix.utils.MathUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 配置下发的KEY管理类，这里有些配置是本地默认的，有些是下发的
 */
public class PayConfigHelper {
	private static PayConfigHelper instance = null;
	/**
	 * Static, but assigned only in the private constructor, so it exists once getInstance has run.
	 * getMobiCfg and getGameCfg return null if it has not.
	 */
	private static PreferencesHelper preferences;
	private int queryCount = 0;
	private int errorCount = 0;
	private int maxRetryTimes = 3;
	private String lastPayType = "";
	private String lastCurRate = "";
	
	// --------------常量配置  strt
	public static final String EVENT_SW = "event_sw";
	public static final String GUIDE_SW = "guide_sw";
	public static final String RECH = "rech";
	public static final String NOPWDLIST = "nopwdlist";
	public static final String CUR_RATE = "cur_rate";
	public static final String LAST_PATY_TYPE_KEY = "last_pety_type_key";
	// --------------常量配置  end
	

	// --------------配置文件 key strt
	public static final String KEY_EVENT_LIST = "events";
	public static final String KEY_VERSION = "ver";
	// 快速充值
	public static final String KEY_BANK_RECH = "bank_rech";
	// 游戏 卡 识别列表
	public static final String KEY_GAME_CFG = "game_cfg";
	// 移动卡 识别列表
	public static final String KEY_MOBI_CFG = "mobi_cfg";
	//帮助url
	public static final String KEY_FAQ_URL = "faq_url";
	// 查询间隔
	public static final String KEY_QUERY_TIMES = "send_times";
	// 注册标志位
	public static final String KEY_REGISTER_SWITCH = "guide_sw";
	// 协议url
	public static final String KEY_AGR_URL = "agr_url";
	// 银行卡下发列表url
	public static final String KEY_BANK_URL = "bank_url";
	// 客服电话
	public static final String KEY_SERVICE_TEL = "service_tel";
	// 下发配置需要不需要支付密码
	public static final String KEY_NOPWD = "no_pwd";
	// 推送配置开关
	public static final String KEY_PUSH = "push_sw";
	// --------------配置文件 key end
	public static final String KEY_HELP_URL = "help_url";
	
	/**
	 * One list reused by getChargeList: each call clears and refills it, so an earlier result
	 * changes with the next call.
	 */
	List<Integer> chargeList = new ArrayList<Integer>();
	
	private PayConfigHelper() {
		preferences = new PreferencesHelper();
	}
	
	/**
	 * Computes rmbfee*100 / xuni_r * rmb_r and truncates the result to int. With rate "1-10-x" and
	 * rmbfee 5: 500 / 10 * 1 = 50.
	 */
	public int getRmb2Xnb(int rmbfee) {
		double origin = MathUtils.multiply(rmbfee, 100.0);

		// 转为虚币
		double xnb = MathUtils.divide(origin, getCurRate().xuni_r);
		// 再转为分
		xnb = MathUtils.multiply(xnb, getCurRate().rmb_r);

		return (int) xnb;
	}
	
	/**
	 * Computes xnb / rmb_r * xuni_r / 100 and truncates, reversing getRmb2Xnb. With rate "1-10-x":
	 * 50 / 1 * 10 / 100 = 5.
	 */
	public int getXnb2Rmb(double xnb) {
		double origin = xnb;

		double rmb = MathUtils.divide(origin, getCurRate().rmb_r);
		// 再转为分
		rmb = MathUtils.multiply(rmb, getCurRate().xuni_r);
		// 再转为元
		rmb = MathUtils.divide(rmb, 100.0);
		return (int) rmb;
		 
	}
	
	/**
	 * Re-reads and parses "rmb-xuni-name" on every call into a new object. Fields parsed before a
	 * failure keep their values and the rest stay 0 or null; e.g. "1-x" sets rmb_r 1 and leaves
	 * xuni_r 0.
	 */
	public CUR_RATE getCurRate() {
		CUR_RATE cur = new CUR_RATE();
		
		String rate = preferences.getString(CUR_RATE, "");
		if (!TextUtils.isEmpty(rate)) {
			try {
				String rateArr[] = rate.split("-");
				if(rateArr == null || rateArr.length == 0)
					return cur;
				
				cur.rmb_r = Integer.parseInt(rateArr[0]);
				cur.xuni_r = Integer.parseInt(rateArr[1]);
				cur.xuni_name = rateArr[2];
			} catch (Exception e) {}
		}
		return cur;
	}
	
    /**
     * Lazy creation without synchronization, unlike the other singletons in this package.
     */
    public static PayConfigHelper getInstance() {
		if (instance == null) {
			instance = new PayConfigHelper();
		}
		return instance;
	}
    
    /**
     * Only "1", in any case, counts as on; a missing key defaults to "0", which is off.
     */
    public boolean getEventSw() {
    	if("1".equalsIgnoreCase(preferences.getString(EVENT_SW, "0")))
    		return true;
    	
    	return false;
    }

	public String getCfgVersion() {
		return preferences.getString(KEY_VERSION, "0");
	}
	
	public String getHelpUrl() {
		return preferences.getString(KEY_FAQ_URL, "");
    }
	
	public String getAgreeUrl() {
		return preferences.getString(KEY_AGR_URL, "");
    }
	
	public String getBankListUrl() {
		return preferences.getString(KEY_BANK_URL, "");
    }
	
	public String getServiceTel() {
		return preferences.getString(KEY_SERVICE_TEL, "");
    }
	
	public String getMobiCfg() {
		if(preferences == null)
			return null;
		
		return preferences.getString(KEY_MOBI_CFG, "");
    }
	
	public String getGameCfg() {
		if(preferences == null)
			return null;
		
		return preferences.getString(KEY_GAME_CFG, "");
    }
	
	public void put(Param_Schema scheam[]) {
		preferences.put(scheam);
	}
	
	public void put(String key,String value) {
		preferences.put(key, value);
	}
	
	public String get(String key) {
		return preferences.getString(key, "");
	}
	
	/**
	 * Parses "firm-soft-app-trans", where "1" means on. A shorter string sets the leading flags
	 * and the exception leaves the rest false; e.g. "1-0" gives firm true and the others false.
	 */
	public STATIC_ON_OFF getStaticOnOff() {
		STATIC_ON_OFF onOff = new STATIC_ON_OFF();
		String str = preferences.getString(KEY_EVENT_LIST, "");
		
		if(!TextUtils.isEmpty(str)) {
			try {
				String arr[] = str.split("-");
				if(arr == null || arr.length == 0)
					return onOff;
				
				onOff.firm = arr[0].equals("1");
				onOff.soft = arr[1].equals("1");
				onOff.app = arr[2].equals("1");
				onOff.trans = arr[3].equals("1");
			}catch(Exception e) {}
		}
		
		return onOff;
	}
	
	/**
	 * Falls back to 5 when the key is missing or not a number.
	 */
	public int getQueryCfgInterv() {
		try{
			return Integer.parseInt(preferences.getString(KEY_QUERY_TIMES, "5"));
		}catch(Exception e) {
			return 5;
		}
	}
	
	public boolean getPayPushCfg() {
		if(preferences.getString(KEY_PUSH, "").equals("1"))
			return true;

		return false;
	}
	
	
	/**
	 * Overwrites every listed key on each update; cfgVersion is stored as text.
	 */
	public void updateClientCfg(ClientCfg_Schema clientSchema) {
		preferences.put(KEY_FAQ_URL, clientSchema.serviceUrl);
		preferences.put(KEY_AGR_URL, clientSchema.agreenUrl);
		preferences.put(KEY_BANK_URL, clientSchema.bankListUrl);
		preferences.put(RECH, clientSchema.rech);
		preferences.put(KEY_BANK_RECH, clientSchema.bankRech);
		preferences.put(KEY_GAME_CFG, clientSchema.gameCfg);
		preferences.put(KEY_SERVICE_TEL, clientSchema.serviceTel);
		preferences.put(KEY_MOBI_CFG, clientSchema.mobiCfg);
		preferences.put(KEY_VERSION, clientSchema.cfgVersion + "");
	}
	
	/**
	 * Uppay reads the bank_rech list and every other type reads rech. Each value times 100 is
	 * compared with pay.Minpayfee, and the unscaled value is kept. With "10-50-100" and Minpayfee
	 * 3000 the result is [50, 100]. Non-numeric entries are skipped.
	 */
	public List<Integer> getChargeList(Paytype_Schema pay) {
		if(chargeList != null && chargeList.size() > 0) {
			chargeList.clear();
		}
		
		String chargePlist = "";
		// 银联支付使用银行卡充值面额
		if(pay.PayType == Paytype_Schema.PAY_ACCOUNT_UPPAY) {
			chargePlist = preferences.getString(KEY_BANK_RECH, "");
		}else {
			chargePlist = preferences.getString(RECH, "");
		}  
		
		if(!TextUtils.isEmpty(chargePlist)) {
			String chargeArr[] = chargePlist.split("-");
			if(chargeArr == null || chargeArr.length == 0)
				return chargeList;
			
			for(int i=0; i<chargeArr.length; i++) {
				try {
					int chargeValue = Integer.parseInt(chargeArr[i]);
					
					BigDecimal value = new BigDecimal(chargeValue);
					value = value.multiply(new BigDecimal(100));
					if(value.intValue() >= pay.Minpayfee) {
						chargeList.add(Integer.parseInt(chargeArr[i]));
					}
				}catch(Exception e) {}
			}
		}
		
		return chargeList;
	}
	
	/**
	 * Builds a fresh list on each call, unlike getChargeList; non-numeric entries are skipped.
	 */
	public List<Integer> getNoPwdList() {
		List<Integer> noPwdList = new ArrayList<Integer>();
		String noPwds = preferences.getString(NOPWDLIST, "");
		if(!TextUtils.isEmpty(noPwds)) {
			String noPwdArr[] = noPwds.split("-");
			if(noPwdArr == null || noPwdArr.length == 0) 
				return noPwdList;
			
			for(int i=0; i<noPwdArr.length; i++) {
				try {
					noPwdList.add(Integer.parseInt(noPwdArr[i]));
				}catch(Exception e) {}
			}
		}
		
		return noPwdList;
	}
	
	/**
	 * Parsed rate; the fields stay 0 and null when no rate is stored.
	 */
	public static class CUR_RATE{
		public int rmb_r;
		public int xuni_r;
		public String xuni_name;
	}
	
	public static class STATIC_ON_OFF {
		public boolean firm = false;
		public boolean soft = false;
		public boolean app = false;
		public boolean trans = false;
	}
	
}
