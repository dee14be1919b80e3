/*
 * Holds the payment-screen settings the server returns: which pay view to show, the display
 * mapping per pay type, registration prompts, whether a payment password is needed, and discount
 * IDs with their descriptions. readFrom fills private fields and collections, and the getters hand
 * them out. writeTo returns null in every case. Each collection is created once per object and
 * readFrom adds to it, so an object should be filled from one response.
 */
package com.fentenix.interfaces.network.protocol.schemas;

import com.fentenix.interfaces.network.framwork.ABSIO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class View_Schema extends ABSIO {
    private int payView;// 支付视图
    /**
     * Maps a pay type code from PayTypeShowe to its display value. It is read through
     * getPayTypeShowe.
     */
    private Map<String,String> payTypeShowes = new HashMap<String,String>();// 支付视图时显示的支付类型
    private int leadRegFlag;// 是否推进用户注册
    private String regInfo;// 推进用户注册信息
    private String smsCode; //手机号
    
    private int reqPayPwd;// 是否要输入支付密码
    private ArrayList<Integer> offRecs = new ArrayList<Integer>();// 优惠种类ID列表
    private Map<Integer, String> offDesc = new HashMap<Integer,String>();// 优惠种类文字说明
    private Map<String,String> ptypeDesc = new HashMap<String,String>();// 支付产品代码描述
    
    @Override
    public JSONObject writeTo(JSONObject node) throws JSONException {
        if(node == null){
            return null;
        }
        return null;
    }
    @Override
    public void readFrom(JSONObject node) throws JSONException {
        if(node == null){
            return;
        }
        JSONArray array;
        // OffRecs values are appended, not replaced, so a second readFrom on the same object
        // duplicates IDs: [3,5] read twice gives [3,5,3,5]. An empty array adds nothing.
        if (node.has("OffRecs")){
            array = node.getJSONArray("OffRecs");
            if (array != null && array.length() > 0){
                for (int i = 0; i < array.length(); i++){
                    this.offRecs.add(array.getInt(i));
                }
            }
        }
        
        if(node.has("OffDesc")){
            JSONObject offDescJson = node.getJSONObject("OffDesc");
            Iterator<String> keys = offDescJson.keys();
            while(keys.hasNext()){
                // Keys must be decimal integers, or Integer.valueOf throws NumberFormatException.
                // The value is then fetched by the key rebuilt from the int, so a key such as "07"
                // becomes 7 and is looked up as "7".
                int channel = Integer.valueOf(keys.next());
                String value = offDescJson.getString(String.valueOf(channel));
                this.offDesc.put(channel, value);
            }
        }
        
        if(node.has("PtypeDesc")){
            JSONObject ptypeDescJson = node.getJSONObject("PtypeDesc");
            Iterator<String> keys = ptypeDescJson.keys();
            while(keys.hasNext()){
                 String ptype = keys.next();
                 String value = ptypeDescJson.getString(String.valueOf(ptype));
                 this.ptypeDesc.put(ptype, value);
            }
        }
        
        if(node.has("ReqPayPwd")){
            reqPayPwd = node.getInt("ReqPayPwd");
        }
        if(node.has("PayView")){
            payView = node.getInt("PayView");
        }
        // A key already in the map from an earlier read is overwritten, while other earlier
        // entries stay.
        if (node.has("PayTypeShowe")) {
            String k;
            JSONObject PayTypeShoweJson = node.getJSONObject("PayTypeShowe");
            Iterator<String> iter = PayTypeShoweJson.keys();
            while (iter.hasNext()) {
                k = iter.next().toString();
                String value = PayTypeShoweJson.getString(k);
                this.payTypeShowes.put(k, value);
            }
        }
        if(node.has("LeadRegFlag")){
            leadRegFlag = node.getInt("LeadRegFlag");
        }
        if(node.has("RegInfo")){
            regInfo = node.getString("RegInfo");
        }
        if(node.has("SmsCode")){
            smsCode = node.getString("SmsCode");
        }
    }
    
    /**
     * These getters return the live collections, so any change a caller makes alters this object's
     * state.
     */
    public ArrayList<Integer> getOffRecs() {
        return offRecs;
    }
    
    public Map<Integer,String> getOffDesc() {
        return offDesc;
    }
    public Map<String,String> getPtypeDesc() {
        return ptypeDesc;
    }
    
    /**
     * Gives null when ptype has no entry in PayTypeShowe.
     */
    public String getPayTypeShowe(String ptype) {
        String nPtype = payTypeShowes.get(ptype);
        return nPtype;
    }
    
    public Map<String, String> getPayTypeShowes(){
    	return payTypeShowes;
    }
    public int getReqPayPwd() {
        return reqPayPwd;
    }
    public int getPayView() {
        return payView;
    }
    public int getLeadRegFlag(){
        return leadRegFlag;
    }
    public String getRegInfo(){
        return regInfo;
    }
    public String getSmsCode(){
        return smsCode;
    }
    
}
