/*
 * Read-only account schema decoded from JSON. Each key is read only when present, in the order
 * written. A JSONException on one key stops the keys after it, which then keep their defaults.
 * writeTo returns null for any input.
 */
package com.fentenix.interfaces.network.protocol.schemas;

import com.fentenix.interfaces.network.framwork.ABSIO;

import org.json.JSONException;
import org.json.JSONObject;

public class Account_Schema extends ABSIO {
    /**
     * The three type codes are meant to be compared with AccountType, which is filled from the
     * "Status" key.
     */
    public static final String ACCOUNT_TYPE_SECURE = "S";
    public static final String ACCOUNT_TYPE_ACTIVITED = "A";
    public static final String ACCOUNT_TYPE_WAIT = "W";
    public int AStatus = 0;
    public String AccountID;
    /**
     * Defaults to "" rather than null, so comparisons against the type constants need no null
     * check.
     */
    public String AccountType = "";
    public int Balance_A = 0;
    public int Balance = 0;
    /**
     * Stays 0 when the key is absent.
     */
    public int NoPwdLimit;
    public String LoginName;
    public Paytype_Schema[] RechrTypeList;
    public Resource_Schema[] ResrcList;

    /**
     * Filled from the capitalised "Tips" key and defaults to "".
     */
    public String tips = "";

    @Override
    public JSONObject writeTo(JSONObject body) throws JSONException {
        if (body == null)
            return null;

        return null;
    }

    @Override
    public void readFrom(JSONObject body) throws JSONException {
        if (body == null)
            return;
        if (body.has("LoginName"))
            LoginName = body.getString("LoginName");

        if (body.has("AccountID"))
            AccountID = body.getString("AccountID");

        if (body.has("ResrcList"))
            ResrcList = ABSIO.decodeSchemaArray(Resource_Schema.class, "ResrcList",
                    body);

        if (body.has("RechrTypeList"))
            RechrTypeList = ABSIO.decodeSchemaArray(Paytype_Schema.class,
                    "RechrTypeList", body);

        // getInt throws when NoPwdLimit is not numeric. That skips AStatus, Tips, Status and both
        // balances, which keep their defaults.
        if (body.has("NoPwdLimit"))
            NoPwdLimit = body.getInt("NoPwdLimit");

        if (body.has("AStatus"))
            AStatus = body.getInt("AStatus");

        if (body.has("Tips"))
            tips = body.getString("Tips");

        // The JSON key is "Status", not "AccountType".
        if (body.has("Status"))
            AccountType = body.getString("Status");

        if (body.has("Balance_A"))
            Balance_A = body.getInt("Balance_A");

        if (body.has("Balance"))
            Balance = body.getInt("Balance");
    }
}
