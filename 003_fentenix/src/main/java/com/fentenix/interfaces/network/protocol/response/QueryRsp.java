/*
 * Fills a query reply from two separate parts of the JSON. readData runs first on "Data" and sets
 * the string result, the account and the pay-type array. After that, "Body" fills the older
 * fields: sign and int pay result, order, account info, recharge type list, view and notify list.
 * Every key is optional, so a missing key leaves its field null or 0. A JSONException is printed
 * and ends parsing, but fields already set keep their values. The getters only return these
 * fields.
 */
package com.fentenix.interfaces.network.protocol.response;

import com.fentenix.interfaces.network.framwork.ABSIO;
import com.fentenix.interfaces.network.framwork.Response;
import com.fentenix.interfaces.network.protocol.schemas.AccountSchema;
import com.fentenix.interfaces.network.protocol.schemas.Account_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Notify_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Order_Schema;
import com.fentenix.interfaces.network.protocol.schemas.PayTypesSchema;
import com.fentenix.interfaces.network.protocol.schemas.Paytype_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Resource_Schema;
import com.fentenix.interfaces.network.protocol.schemas.View_Schema;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryRsp extends Response {

    /**
     * Public, and also returned by getChargeTypeList under that name.
     */
    public Paytype_Schema[] RechrTypeList;
    String appRespSign;

    /**
     * Stays 0 when Body has no PayOrderInfo.PayResult. Use getResult for the string result under
     * "Data".
     */
    int payResult;
    Account_Schema accountInfo;
    /**
     * An array, despite the singular name, decoded from Body's "Notify" key.
     */
    Notify_Schema[] notifyUrl;
    Order_Schema orderInfo;
    Resource_Schema[] resrcList;
    View_Schema viewSchema;

    // v4 (/v4/qr, /v4/rechr/qr): the result under "Data"
    String appResp, result, err;
    AccountSchema account;
    public PayTypesSchema[] payTypesSchemaList;

    @Override
    public void bodyReadFrom(JSONObject jsonObject) {
        if (jsonObject == null)
            return;
        try {
            // This runs before the Body check, so a reply with only "Data" still fills the string
            // fields. optJSONObject gives null when "Data" is missing or is not an object, and
            // readData returns at once on null.
            readData(jsonObject.optJSONObject("Data"));
            if (!jsonObject.has("Body"))
                return;

            // getJSONObject throws JSONException when "Body" is not an object. That skips every
            // Body field, but the "Data" fields are already set.
            JSONObject body = jsonObject.getJSONObject("Body");
            if (body.has("PayOrderInfo")) {
                JSONObject payOrderInfo = body.getJSONObject("PayOrderInfo");

                if (payOrderInfo != null) {
                    if (payOrderInfo.has("AppRespSign"))
                        appRespSign = payOrderInfo.getString("AppRespSign");

                    if (payOrderInfo.has("PayResult"))
                        payResult = payOrderInfo.getInt("PayResult");

                }
            }

            if (body.has("OrderInfo")) {
                JSONObject tmpJSONOjbect = body.getJSONObject("OrderInfo");
                if (tmpJSONOjbect != null)
                    orderInfo = ABSIO.decodeSchema(Order_Schema.class, body.getJSONObject("OrderInfo"));
            }

            if (body.has("AccountInfo")) {
                JSONObject tmpJSONOjbect = body.getJSONObject("AccountInfo");
                // Account info is decoded before RechrTypeList, View and Notify. A malformed
                // AccountInfo therefore leaves those later fields unset.
                accountInfo = ABSIO.decodeSchema(Account_Schema.class, tmpJSONOjbect);

                // resrcList is copied from the account's ResrcList only when decoding gave an
                // object. Without AccountInfo, getResrcList returns null.
                if (accountInfo != null)
                    resrcList = accountInfo.ResrcList;
            }

            if (body.has("RechrTypeList")) {
                RechrTypeList = ABSIO.decodeSchemaArray(Paytype_Schema.class,
                        "RechrTypeList", body);
            }

            if (body.has("View")) {
                JSONObject tmpJSONOjbect = body.getJSONObject("View");
                viewSchema = ABSIO.decodeSchema(View_Schema.class, tmpJSONOjbect);
            }

            if (body.has("Notify"))
                notifyUrl = ABSIO.decodeSchemaArray(Notify_Schema.class, "Notify", body);

        } catch (JSONException e) {
            // The exception is swallowed, so callers cannot tell a partial parse from a full one.
            e.printStackTrace();
        }
    }

    /**
     * v4 reply: Data.Pay holds AppResp, Result ("PAY_OK", "PAY_ING", "WAIT", "PAY_CANCEL", ...) and
     * Err. Without "Pay" the three strings stay null; with it, each missing key gives "".
     */
    private void readData(JSONObject body) {
        if (null == body) {
            return;
        }
        final JSONObject ja_temp = body.optJSONObject("Pay");
        if (ja_temp != null) {
            appResp = ja_temp.optString("AppResp");
            result = ja_temp.optString("Result");
            err = ja_temp.optString("Err");
        }
        // Runs whether or not "Pay" exists, and may pass null to decodeSchema when "Account" is
        // absent. The account and the pay types are set independently of the three strings.
        account = ABSIO.decodeSchema(AccountSchema.class, body.optJSONObject("Account"));
        payTypesSchemaList = ABSIO.decodeSchemaArray(PayTypesSchema.class, "PayTypes", body);
    }

    public String getErrMsg() {
        return err;
    }

    /**
     * The raw v4 "AppResp" value.
     */
    public String getAppResp() {
        return appResp;
    }

    /**
     * The v4 result string; getPayResult is the 003 int.
     */
    public String getResult() {
        return result;
    }

    public AccountSchema getAccount() {
        return account;
    }

    public PayTypesSchema[] getPayTypesSchemaList() {
        return payTypesSchemaList;
    }

    public Resource_Schema[] getResrcList() {
        return resrcList;
    }

    public String getAppRespSign() {
        return appRespSign;
    }

    public int getPayResult() {
        return payResult;
    }

    public Account_Schema getAccountInfo() {
        return accountInfo;
    }

    public View_Schema getViewSchema() {
        return viewSchema;
    }

    public Notify_Schema[] getNotifyUrl() {
        return notifyUrl;
    }

    public Order_Schema getOrderInfo() {
        return orderInfo;
    }

    /**
     * Returns the same array as the public RechrTypeList field.
     */
    public Paytype_Schema[] getChargeTypeList() {
        return RechrTypeList;
    }

}
