/*
 * Builds the common request header and parses the common fields of a reply. writeTo nests an
 * object under "H" that holds client-info and version arrays, the TID and ACID from their helpers,
 * and the session id from CashierPricing when there is one. readFrom copies only the known keys a
 * reply carries into fields and leaves the rest unchanged. Several of these fields are static, so
 * a reply read by any instance changes what every later writeTo sends.
 */
package com.fentenix.interfaces.network.framwork;

import android.text.TextUtils;

import com.fentenix.interfaces.bean.cashier.CashierPricing;
import com.fentenix.utils.acid.AcidHelper;
import com.fentenix.utils.TidHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ABSHeader extends ABSIO {

    /**
     * These JSON key names are mutable statics, so reassigning one changes that key for every
     * header built or parsed afterwards.
     */
    public static String C_Inf = "CInf";
    public static String Ver = "Ver";
    public static String T_ID = "TID";
    public static String AC_ID = "ACID";
    public static String S_ID = "SID";
    public static String Plat_ID = "PlatID";
    public static String Device_Type = "DeviceType";
    public static String Os_Type = "OsType";
    public static String Terminal_ID = "TerminalID";
    public static String VERSION = "Version";
    public static String Ret_Code = "Code";
    public static String Err_Msg = "Msg";
    /**
     * Static: readFrom overwrites it from "DeviceType", and the new value goes into the CInf array
     * of every header written after that.
     */
    public static int DeviceType = 100;
    public int OsType = 1;
    public int ClientType = 1001;
    /**
     * writeTo replaces this with the SID from CashierPricing on every call, so a value set
     * beforehand does not last past a write.
     */
    public String TokenID = "";
    public String TerminalID = null;
    public String ACID = "999";

    public static int PlatID = 10000;
    public static String Version = "4.0.0";
    public static String Version_SDK = "4.0.0_1.1";

    /**
     * -1 shows that no "Code" key has been read yet.
     */
    public int RetCode = -1;
    public String ErrMsg = "";

    @Override
    public JSONObject writeTo(JSONObject jo) throws JSONException {
        if (jo == null) {
            return null;
        }

        // CInf is positional (device type, OS type, client type), so with the defaults it is [100,
        // 1, 1001].
        JSONArray ja_CInf = new JSONArray();
        ja_CInf.put(DeviceType);
        ja_CInf.put(OsType);
        ja_CInf.put(ClientType);
        // Ver puts the SDK version first and the app version second: ["4.0.0_1.1", "4.0.0"] by
        // default, or the Version last read from a reply.
        JSONArray ja_Ver = new JSONArray();
        ja_Ver.put(Version_SDK);
        ja_Ver.put(Version);
        JSONObject jo_header = new JSONObject();
        jo_header.put(C_Inf, ja_CInf);
        jo_header.put(Ver, ja_Ver);
        jo_header.put(T_ID, TidHelper.getTid());
        jo_header.put(AC_ID, AcidHelper.getAcid());
        // An empty or null SID leaves the SID key out of the header instead of sending it blank.
        TokenID = CashierPricing.getInstance().getSID();
        if (!TextUtils.isEmpty(TokenID)) {
            jo_header.put(S_ID, TokenID);
        }
        // The header goes into the caller's object, and that same object is returned so the body
        // can be added to it.
        jo.put("H", jo_header);
        return jo;
    }

    @Override
    public void readFrom(JSONObject jo) throws JSONException {
        if (jo == null) {
            return;
        }
        // A key is copied only when present. For a value that is present but not numeric, optInt
        // yields 0.
        if (jo.has(Plat_ID)) {//int
            PlatID = jo.optInt(Plat_ID);
        }
        if (jo.has(Device_Type)) {//int
            DeviceType = jo.optInt(Device_Type);
        }
        if (jo.has(Os_Type)) {//int
            OsType = jo.optInt(Os_Type);
        }
        if (jo.has(Terminal_ID)) {//string
            TerminalID = jo.optString(Terminal_ID);
        }
        if (jo.has(AC_ID)) {//string
            ACID = jo.optString(AC_ID);
        }
        if (jo.has(VERSION)) {//string
            Version = jo.optString(VERSION);
        }
        if (jo.has(Ret_Code)) {//int
            RetCode = jo.optInt(Ret_Code);
        }
        if (jo.has(Err_Msg)) {//String
            ErrMsg = jo.optString(Err_Msg);
        }
    }
}
