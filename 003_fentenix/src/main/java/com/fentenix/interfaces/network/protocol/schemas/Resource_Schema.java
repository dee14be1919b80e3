/*
 * Reads a resource descriptor from server JSON: an integer type code and a URL-encoded info
 * string. writeTo returns null in every case.
 */
package com.fentenix.interfaces.network.protocol.schemas;

import android.text.TextUtils;

import com.fentenix.interfaces.network.framwork.ABSIO;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class Resource_Schema extends ABSIO {
    public int ResrcType;
    public String ResrcInfo;
    
    @Override
    public void readFrom(JSONObject node) throws JSONException {
        if(node == null){
            return;
        }

        if (node.has("ResrcType")) {
            this.ResrcType = node.getInt("ResrcType");
        }
        
        if (node.has("ResrcInfo")) {
            String urlStr = node.getString("ResrcInfo");
            // An empty or absent ResrcInfo leaves the field untouched. Otherwise the value is
            // URL-decoded as UTF-8, so "a%20b+c" becomes "a b c". If UTF-8 is unsupported, it
            // falls back to the platform-default decoder.
            if (!TextUtils.isEmpty(urlStr)) {
			    try {
			        this.ResrcInfo = URLDecoder.decode(urlStr, "UTF-8");
			    } catch (UnsupportedEncodingException e) {
			        this.ResrcInfo = URLDecoder.decode(urlStr);
			    }
            }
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
