/*
 * Maps one recharge denomination entry from server JSON onto four public fields: an amount, an
 * activity description, and activity start and end times. Each field has a plain getter and
 * setter. writeTo returns null in every case, so this type is only read from JSON.
 */
package com.fentenix.interfaces.network.protocol.schemas;

import com.fentenix.interfaces.network.framwork.ABSIO;

import org.json.JSONException;
import org.json.JSONObject;

public class RechrDenomination_Schema extends ABSIO {
    
    public long Amount;// 面额
    public String ActDesc;// 活动描述
    public long ActStime;// 活动开始时间（时间戳）
    public long ActEtime;// 活动结束时间（时间戳）
    
    @Override
    public void readFrom(JSONObject node) throws JSONException {
        // Each key is copied only when it is present. A missing key leaves the field at its
        // previous value, which is 0 or null on a fresh object. A present key of the wrong type
        // makes getLong or getString throw JSONException.
        if(node == null){
            return;
        }
        if(node.has("Amount")){
            this.Amount = node.getLong("Amount");
        }
        if(node.has("ActDesc")){
            this.ActDesc = node.getString("ActDesc");
        }
        if(node.has("ActStime")){
            this.ActStime = node.getLong("ActStime");
        }
        if(node.has("ActEtime")){
            this.ActEtime = node.getLong("ActEtime");
        }
    }
    @Override
    public JSONObject writeTo(JSONObject node) throws JSONException {
        if(node == null){
            return null;
        }
        return null;
    }
	public long getAmount() {
		return Amount;
	}
	public void setAmount(long amount) {
		Amount = amount;
	}
	public String getActDesc() {
		return ActDesc;
	}
	public void setActDesc(String actDesc) {
		ActDesc = actDesc;
	}
	public long getActStime() {
		return ActStime;
	}
	public void setActStime(long actStime) {
		ActStime = actStime;
	}
	public long getActEtime() {
		return ActEtime;
	}
	public void setActEtime(long actEtime) {
		ActEtime = actEtime;
	}

    
}
