/*
 * Reads the user record returned by the server into public fields: the session token, login name,
 * user ID, a quick-login voucher with both expiry values, and profile fields. The JSON keys are
 * capitalised (Token, TExpire, LoginName) while the first six fields are lower camel case, so
 * renaming a field does not change the key it reads. writeTo returns null without looking at node.
 */
package com.fentenix.interfaces.network.protocol.schemas;

import com.fentenix.interfaces.network.framwork.ABSIO;

import org.json.JSONException;
import org.json.JSONObject;

public class User_Schema extends ABSIO {
    // 返回字段
    public String token; //用户 Token
    public long tExpire; // 超时时间，
    public String loginName; //用户名
    public String userID; //用户 ID
    public String voucher; //快速登录验证码
    public long voExpire; //快速登录 Token 的超时时间
    
    public String Birthday;
    public String Sex;
    public String UserName;
    public String Email;
    public String Tel ;
    
    @Override
    public void readFrom(JSONObject node) throws JSONException {
        if(node == null){
            return;
        }
        if(node.has("Token")){
            this.token = node.getString("Token");
        }
        if(node.has("TExpire")){
            // TExpire and VoExpire are read as longs. A non-numeric value throws JSONException,
            // and the fields assigned before that point keep their new values.
            this.tExpire = node.getLong("TExpire") ;
        }
        if(node.has("LoginName")){
            this.loginName = node.getString("LoginName");
        }
        if (node.has("UserID")) {
            this.userID = node.getString("UserID");
        }
        if (node.has("Voucher")) {
            this.voucher = node.getString("Voucher");
        }
        if (node.has("VoExpire")) {
            this.voExpire = node.getLong("VoExpire");
        }
        if(node.has("Birthday")){
            this.Birthday = node.getString("Birthday") ;
        }
        if(node.has("Sex")){
            this.Sex = node.getString("Sex") ;
        }
        if(node.has("UserName")){
            this.UserName = node.getString("UserName") ;
        }
        if(node.has("Email")){
            this.Email = node.getString("Email") ;
        }
        if(node.has("Tel")){
            this.Tel = node.getString("Tel") ;
        }
    }
    @Override
    public JSONObject writeTo(JSONObject node) throws JSONException {
        return null;
    }
}
