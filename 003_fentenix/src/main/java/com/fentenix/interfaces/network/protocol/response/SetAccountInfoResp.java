/*
 * Reads an account-update reply's "Body" in a fixed order: AccountInfo, OrderInfo, RechrTypeList,
 * User, then Open. Each key goes into its own public field. Every key is optional and leaves its
 * field null when absent. A JSONException is printed and stops the remaining keys, so a bad
 * OrderInfo leaves the list, user and open fields unset. Only AccountInfo has a getter; the others
 * are read as public fields.
 */
package com.fentenix.interfaces.network.protocol.response;

import com.fentenix.interfaces.network.framwork.ABSIO;
import com.fentenix.interfaces.network.framwork.Response;
import com.fentenix.interfaces.network.protocol.schemas.Account_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Open_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Order_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Paytype_Schema;
import com.fentenix.interfaces.network.protocol.schemas.User_Schema;

import org.json.JSONException;
import org.json.JSONObject;

public class SetAccountInfoResp extends Response {
    public Account_Schema AccountInfo;
    public Open_Schema Open;
    /**
     * Filled from Body's "OrderInfo" key.
     */
    public Order_Schema order;
    /**
     * The top-level list from Body. It is separate from any RechrTypeList that Account_Schema
     * decodes inside AccountInfo.
     */
    public Paytype_Schema[] RechrTypeList;
    /**
     * Filled from Body's "User" key.
     */
    public User_Schema userInfo;

    @Override
    public void bodyReadFrom(JSONObject jsonObject) {
        if (jsonObject == null)
            return;

        if (!jsonObject.has("Body"))
            return;

        try {
            JSONObject body = jsonObject.getJSONObject("Body");
            if (body == null)
                return;

            if (body.has("AccountInfo")) {
                JSONObject obj = body.getJSONObject("AccountInfo");
                AccountInfo = ABSIO.decodeSchema(Account_Schema.class, obj);
            }

            if (body.has("OrderInfo")) {
                JSONObject obj = body.getJSONObject("OrderInfo");
                order = ABSIO.decodeSchema(Order_Schema.class, obj);
            }

            if (body.has("RechrTypeList"))
                RechrTypeList = ABSIO.decodeSchemaArray(Paytype_Schema.class, "RechrTypeList", body);

            if (body.has("User")) {
                JSONObject obj = body.getJSONObject("User");
                userInfo = ABSIO.decodeSchema(User_Schema.class, obj);
            }

            if (body.has("Open")) {
                JSONObject obj = body.getJSONObject("Open");
                // Open is read last, so any earlier JSONException leaves it null.
                Open = ABSIO.decodeSchema(Open_Schema.class, obj);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public Account_Schema getAccountInfo() {
        return AccountInfo;
    }

}
