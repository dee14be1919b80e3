/*
 * Reads a real-name authentication result from server JSON: a result code, a type, and a long time
 * value. Each key is copied only when present, and writeTo returns null in every case.
 */
package com.fentenix.interfaces.network.protocol.schemas;

import com.fentenix.interfaces.network.framwork.ABSIO;

import org.json.JSONException;
import org.json.JSONObject;

public class User_RealName_Auth_Result_Schema extends ABSIO {
    
    public int Result;
    public int Type;
    public long Time;
    
    @Override
    public void readFrom(JSONObject node) throws JSONException {
        if(node == null){
            return;
        }
        // On a fresh object, any missing key leaves 0, so a value of 0 cannot be told apart from
        // an absent key.
        if(node.has("Result")){
            this.Result = node.getInt("Result");
        }
        if(node.has("Type")){
            this.Type = node.getInt("Type") ;
        }
        if(node.has("Time")){
            this.Time = node.getLong("Time");
        }
    }
    @Override
    public JSONObject writeTo(JSONObject node) throws JSONException {
        if(node == null){
            return null;
        }
        return null;
    }
    
}
