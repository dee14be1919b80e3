/*
 * Process-wide cache of view settings (registration lead flag, whether a pay password is required,
 * pay hub flag, SMS code and pay-type display maps) taken from the latest View_Schema.
 * notifyInitOrUpdate replaces all of them at once. destroy drops the instance, so the next
 * getInstance starts again from the defaults.
 */
package com.fentenix.interfaces.bean;

import com.fentenix.interfaces.network.protocol.schemas.View_Schema;

import java.util.ArrayList;
import java.util.Map;

public class ViewInfoCache {
	private int regLeadFlag = 0;
	private int payPwdRequired = 0;
	/**
	 * Stays 3 until the first update replaces it.
	 */
	private int payHubLeadFlag = 3;
	private String regInfo = "";
	private String smsCode = "";
	private Map<String,String> allShows;
	private ArrayList<Integer> offRecs;
	private Map<Integer, String> offDesc;
	private Map<String, String> ptypeDesc;
	
	private static ViewInfoCache instance;
	public static synchronized ViewInfoCache getInstance() {
		if (instance == null) {
			instance = new ViewInfoCache();
		}
		return instance;
	}
	
	private ViewInfoCache() {
		
	}
	
	/**
	 * The schema must not be null. Every field is replaced, including with null values the schema
	 * returns.
	 */
	public void notifyInitOrUpdate(View_Schema schema) {
		this.regInfo = schema.getRegInfo();
		this.regLeadFlag = schema.getLeadRegFlag();
		this.payPwdRequired = schema.getReqPayPwd();
		this.payHubLeadFlag = schema.getPayView();
		this.smsCode = schema.getSmsCode();
		this.allShows = schema.getPayTypeShowes();
		this.offRecs = schema.getOffRecs();
		this.offDesc = schema.getOffDesc();
		this.ptypeDesc = schema.getPtypeDesc();
	}
	
	public int getRegLeadFlag() {
		return regLeadFlag;
	}
	
	/**
	 * Only exactly 1 means a password is required; 0 and any other value mean it is not.
	 */
	public boolean isNeedPayPwd() {
		if (payPwdRequired == 1)
			return true;
		else
			return false;
	}

	public int getPayHubLeadFlag() {
		return payHubLeadFlag;
	}

	public String getRegInfo() {
		return regInfo;
	}

	public String getSmsCode() {
		return smsCode;
	}
	
	public static void destroy(){
		instance = null;
	}
	
	public Map<String,String> getAllShows(){
		return allShows;
	}
	
	/**
	 * Keys are decimal strings, so k 5 looks up "5". This throws before the first update, while
	 * allShows is still null.
	 */
	public String getShowOf(int k){
		return allShows.get(""+k);
	}
	
	public ArrayList<Integer> getOffRecs(){
		return offRecs;
	}

	public Map<Integer, String> getOffDesc() {
		return offDesc;
	}

	public Map<String, String> getPtypeDesc() {
		return ptypeDesc;
	}
	
}
