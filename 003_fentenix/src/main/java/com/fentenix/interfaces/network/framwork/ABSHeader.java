/*
 * Fills and reads the common header fields of a protocol JSON object. writeTo puts the platform,
 * device, OS, terminal, ACID, locale, version, SDK type and app id keys straight into the root
 * object it is given, with no nesting. It then returns that same object so that Request can keep
 * adding Body and Auth to it. readFrom copies the matching keys from a response back into the
 * fields. PlatID, DeviceType and Version are static, so a value read from one response changes
 * what every later header writes.
 */
package com.fentenix.interfaces.network.framwork;

import android.text.TextUtils;

import com.fentenix.AppContextProvider;
import com.fentenix.utils.MemoryChecker;
import com.fentenix.utils.TerminalIdHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class ABSHeader extends ABSIO {

	public static final int SUCCESS = 0;

	public static final int RETCODE_NETWORK_EXCEPTION = -1;

	public static int PlatID = 10026;
	public static int DeviceType = 100;
	public int OsType = 1;
	public String TerminalID = null;
	public String ACID = "999";
	public static String Version = "4.0.1";
	public static String Version_SDK = "-samsung_3.0.2";
	public String TokenID = "";
	/**
	 * Stays RETCODE_NETWORK_EXCEPTION (-1) until readFrom finds a RetCode key, so a header that
	 * never read a response never reports SUCCESS.
	 */
	public int RetCode = RETCODE_NETWORK_EXCEPTION;
	public String ErrMsg = "";

	public String mCountry = "CHN";
	public String mLang = "CHS";
	public String mCurrency = "RMB";
	public String SDKType_values = "1001";

	public static String F_values = "111";

	public static String Plat_ID = "PlatID";
	public static String Cmd_ID = "CmdID";
	public static String Device_Type = "DeviceType";
	public static String Os_Type = "OsType";
	public static String Terminal_ID = "TerminalID";
	public static String AC_ID = "ACID";
	public static String VERSION = "Version";
	public static String VERSION_SDK = "Version_SDK";
	public static String Token_ID = "TokenID";
	public static String Ret_Code = "RetCode";
	public static String Err_Msg = "ErrMsg";
	public static String Country = "Country";
	public static String Lang = "Lang";
	public static String Currency = "Currency";
	public static String APP_ID = "AppID";
	public static String SDKType_key = "SDKType";

	public static String F_Key = "F";

	public ABSHeader() {

	}

	@Override
	public JSONObject writeTo(final JSONObject hdrObj) throws JSONException {

		if (hdrObj == null) {
			return null;
		}

		hdrObj.put(Plat_ID, PlatID);
		hdrObj.put(Device_Type, DeviceType);
		hdrObj.put(Os_Type, OsType);
		// The terminal id and ACID come from the helpers on each write. The TerminalID and ACID
		// fields are set only by readFrom and are not what gets written.
		hdrObj.put(Terminal_ID, TerminalIdHelper.getTerminalId());
		hdrObj.put(AC_ID, MemoryChecker.getAcid());

		// TokenID starts as "" and is set through Request.setToken; while it is empty the key is
		// left out.
		if (!TextUtils.isEmpty(TokenID)) {
			hdrObj.put(Token_ID, TokenID);
		}

		hdrObj.put(F_Key, F_values);

		hdrObj.put(Country, mCountry);
		hdrObj.put(Lang, mLang);
		hdrObj.put(Currency, mCurrency);
		hdrObj.put(VERSION, Version);
		hdrObj.put(VERSION_SDK, Version_SDK);

		hdrObj.put(SDKType_key, SDKType_values);

		hdrObj.put(APP_ID, AppContextProvider.getInstance().appId);

		return hdrObj;
	}

	@Override
	public void readFrom(JSONObject hdrObj) throws JSONException {
		if (hdrObj == null) {
			return;
		}

		if (hdrObj.has(Plat_ID)) {
			// Each cast needs the JSON value to be exactly that type, so a number sent as a string
			// throws ClassCastException out of readFrom.
			PlatID = (Integer) hdrObj.get(Plat_ID);
		}

		if (hdrObj.has(Device_Type)) {
			DeviceType = (Integer) hdrObj.get(Device_Type);
		}

		if (hdrObj.has(Os_Type)) {
			OsType = (Integer) hdrObj.get(Os_Type);
		}

		if (hdrObj.has(Terminal_ID)) {
			TerminalID = (String) hdrObj.get(Terminal_ID);
		}

		if (hdrObj.has(AC_ID)) {
			ACID = (String) hdrObj.get(AC_ID);
		}

		if (hdrObj.has(VERSION)) {
			Version = (String) hdrObj.get(VERSION);
		}

		if (hdrObj.has(Ret_Code)) {
			RetCode = (Integer) hdrObj.get(Ret_Code);
		}
		if (hdrObj.has(Err_Msg)) {
			ErrMsg = (String) hdrObj.get(Err_Msg);
		}

	}
}
