/*
 * Builds the login body from the current TT held by CashierPricing plus the terminal and login
 * fields written by their schemas, and puts it into the given object under bodyKey.
 */
package com.fentenix.interfaces.network.protocol.request;

import com.fentenix.log.Logger;
import com.fentenix.interfaces.authentactor.LoginBean;
import com.fentenix.interfaces.bean.cashier.CashierPricing;
import com.fentenix.interfaces.network.framwork.Request;
import com.fentenix.interfaces.network.protocol.schemas.LoginSchema;
import com.fentenix.interfaces.network.protocol.schemas.TerminalInfo_Schema;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginReq extends Request {
    private final LoginSchema loginSchema;
    private TerminalInfo_Schema terminalInfo = new TerminalInfo_Schema();

    /**
     * The LoginBean is wrapped once here, so every writeBody call writes the same login fields.
     */
    public LoginReq(LoginBean loginBean) {
        loginSchema = new LoginSchema(loginBean);
    }

    @Override
    protected JSONObject writeBody(JSONObject jo) {
        if (null == jo) {
            return null;
        }
        JSONObject body = new JSONObject();
        try {
            // If CashierPricing has no TT, JSONObject.put with a null value leaves the key out.
            body.put("TT", CashierPricing.getInstance().getTT());
            body = terminalInfo.writeTo(body);
            body = loginSchema.writeTo(body);
            jo.put(bodyKey, body);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.log("LoginReq", "登录请求", jo.toString());
        return jo;
    }
}
