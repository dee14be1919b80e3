/*
 * Reads a view-configuration object from JSON into lists and maps keyed by the server's keys, plus
 * a few flags and strings, and exposes them through getters. Each section is read only when its
 * key is present, so absent int flags stay 0 and absent strings stay null. The collections are
 * created once and never cleared, so calling readFrom again on the same instance appends to
 * offRecs and adds to or overwrites map entries.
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
    private ArrayList<Integer> offRecs = new ArrayList<Integer>();
    /**
     * Maps the integer form of each "OffDesc" key to its text.
     */
    private Map<Integer, String> offDesc = new HashMap<Integer, String>();
    private Map<String, String> ptypeDesc = new HashMap<String, String>();
    private int reqPayPwd;
    private int payView;
    private Map<String, String> payTypeShowes = new HashMap<String, String>();
    private int leadRegFlag;
    private String regInfo;
    private String smsCode;

    @Override
    public JSONObject writeTo(JSONObject jo) throws JSONException {
        if (jo == null)
            return null;

        return null;
    }

    @Override
    public void readFrom(JSONObject jo) throws JSONException {
        if (jo == null)
            return;

        // Because has is followed by a typed get, a key that is present with the wrong JSON type
        // throws JSONException instead of being skipped.
        if (jo.has("OffRecs")) {
            JSONArray array = jo.getJSONArray("OffRecs");

            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    offRecs.add(array.getInt(i));
                }
            }
        }

        if (jo.has("OffDesc")) {
            JSONObject object = jo.getJSONObject("OffDesc");

            for (Iterator iterator = object.keys(); iterator.hasNext(); ) {
                String key = (String) iterator.next();
                // Keys of "OffDesc" are numeric strings turned into Integer map keys, so "2" maps
                // to 2; a non-numeric key throws NumberFormatException.
                int intkey = Integer.valueOf(key);
                String value = object.getString(String.valueOf(intkey));
                offDesc.put((Integer) intkey, value);
            }
        }

        if (jo.has("PtypeDesc")) {
            JSONObject obj = jo.getJSONObject("PtypeDesc");

            for (Iterator iterator = obj.keys(); iterator.hasNext(); ) {
                String temp = (String) iterator.next();
                String status = obj.getString(String.valueOf(temp));
                ptypeDesc.put(temp, status);
            }
        }

        if (jo.has("ReqPayPwd")) {
            reqPayPwd = jo.getInt("ReqPayPwd");
        }

        if (jo.has("PayView")) {
            payView = jo.getInt("PayView");
        }

        if (jo.has("PayTypeShowe")) {
            JSONObject obj = jo.getJSONObject("PayTypeShowe");

            // Keys and values are copied unchanged, so getPayTypeShowe looks up by the same string
            // key the server sent.
            for (Iterator iterator = obj.keys(); iterator.hasNext(); ) {
                String temp = (String) iterator.next();
                temp = temp.toString();
                String status = obj.getString(temp);
                payTypeShowes.put(temp, status);
            }
        }

        if (jo.has("LeadRegFlag")) {
            leadRegFlag = jo.getInt("LeadRegFlag");
        }

        if(jo.has("RegInfo")){
        	regInfo = jo.getString("RegInfo");
        }
        
        if(jo.has("SmsCode")){
        	smsCode = jo.getString("SmsCode");
        }

    }

    /**
     * The getters hand out the internal collections themselves, so changes a caller makes show up
     * in this schema.
     */
    public ArrayList<Integer> getOffRecs() {
        return offRecs;
    }

    public Map<Integer, String> getOffDesc() {
        return offDesc;
    }

    public Map<String, String> getPtypeDesc() {
        return ptypeDesc;
    }

    /**
     * Gives null when the key has no entry in PayTypeShowe.
     */
    public String getPayTypeShowe(String key) {
        return payTypeShowes.get(key);
    }

    public Map<String, String> getPayTypeShowes() {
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
