/*
 * Builds the session-start body: the CP order id, the cached config version when one is known,
 * then the terminal and login fields written by their schemas. The body is stored under bodyKey,
 * next to an "E" entry of "0100".
 */
package com.fentenix.interfaces.network.protocol.request;

import com.fentenix.log.Logger;
import com.fentenix.interfaces.bean.PayConfigHelper;
import com.fentenix.interfaces.network.framwork.Request;
import com.fentenix.interfaces.network.protocol.schemas.LoginSchema;
import com.fentenix.interfaces.network.protocol.schemas.TerminalInfo_Schema;

import org.json.JSONException;
import org.json.JSONObject;

public class BegSessionRequest extends Request {
    private final String tag = BegSessionRequest.class.getSimpleName();
    TerminalInfo_Schema terminalInfo = new TerminalInfo_Schema();
    LoginSchema loginSchema = new LoginSchema();
    String cpOrder;

    public BegSessionRequest(String cpOrder) {
        this.cpOrder = cpOrder;
    }

    @Override
    protected JSONObject writeBody(JSONObject jo) {
        if (null == jo) {
            return null;
        }
        JSONObject body = new JSONObject();
        try {
            body.put("CPOrder", cpOrder);
            long cfgVersion = PayConfigHelper.getInstance().getCfgVersion();
            // -1 from PayConfigHelper counts as no version, so CfgVer is left out.
            if(cfgVersion != -1) {
                body.put("CfgVer", cfgVersion);
            }
            // The schemas write into the same body and return it, so their keys sit beside
            // CPOrder. If a JSONException is thrown partway, jo is still logged and returned, but
            // without the body.
            body = terminalInfo.writeTo(body);
            body = loginSchema.writeTo(body);
            jo.put(bodyKey, body);
            jo.put("E", "0100");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.log(tag, "批价请求", jo.toString());
        return jo;
    }
}
