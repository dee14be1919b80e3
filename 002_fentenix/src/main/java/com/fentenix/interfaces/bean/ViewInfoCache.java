/*
 * Singleton cache of view settings taken from a View_Schema: registration and pay-password flags,
 * the pay-hub lead mode, texts, and per-pay-type show and description maps. Until
 * notifyInitOrUpdate runs, the field defaults apply and the maps are null.
 */
package com.fentenix.interfaces.bean;

import com.fentenix.interfaces.network.protocol.schemas.View_Schema;

import java.util.ArrayList;
import java.util.Map;

public class ViewInfoCache {

	private int regLeadFlag = 0;
	private int reqPayPwd = 0;
	/**
	 * The default 3 holds until the first update.
	 */
	private int payHubLeadFlag = 3;
	private String regInfo = "";
	private String smsCode = "";

	private Map<String, String> allShows;
	private ArrayList<Integer> offRecs;
	private Map<Integer, String> offDesc;
	private Map<String, String> ptypeDesc;
	private static ViewInfoCache instance;

	private ViewInfoCache() {
	}

	public static synchronized ViewInfoCache getInstance() {
		if (instance == null) {
			instance = new ViewInfoCache();
		}
		return instance;
	}

	/**
	 * Every field is overwritten from the schema, not merged, so values the schema lacks replace
	 * the old ones.
	 */
	public void notifyInitOrUpdate (View_Schema schema) {
		regInfo = schema.getRegInfo();
		regLeadFlag = schema.getLeadRegFlag();
		reqPayPwd = schema.getReqPayPwd();
		payHubLeadFlag = schema.getPayView();
		smsCode = schema.getSmsCode();
		
		allShows = schema.getPayTypeShowes();
		offRecs = schema.getOffRecs();
		offDesc = schema.getOffDesc();
		ptypeDesc = schema.getPtypeDesc();
	}


	public int getRegLeadFlag() {
		return regLeadFlag;
	}
	public boolean isNeedPayPwd(){
		// Only the value 1 means a pay password is required.
		return reqPayPwd == 1;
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
		// The next getInstance builds a fresh cache with the field defaults.
		instance = null;
	}

	public Map<String, String> getAllShows() {
		return allShows;
	}

	public String getShowOf(int payType) {
		// Keys are strings, so the int is turned into text; for example, 5 looks up "5". allShows
		// must have been set by notifyInitOrUpdate first.
		return allShows.get(payType+"");
	}

	public ArrayList<Integer> getOffRecs() {
		return offRecs;
	}

	public Map<Integer, String> getOffDesc() {
		return offDesc;
	}
	
	public Map<String, String> getPtypeDesc() {
		return ptypeDesc;
	}
}
