/*
 * Builds the device description sent with requests. writeTo gathers SIM, device and network
 * identifiers through MemoryChecker, adds the model, the OS version and ABSHeader.Version, and
 * nests them under the TInfo key of the caller's object. readFrom does nothing.
 */
package com.fentenix.interfaces.network.protocol.schemas;

import android.content.Context;

import com.fentenix.AppContextProvider;
import com.fentenix.interfaces.network.framwork.ABSHeader;
import com.fentenix.interfaces.network.framwork.ABSIO;
import com.fentenix.utils.MemoryChecker;

import org.json.JSONException;
import org.json.JSONObject;

public class TerminalInfo_Schema extends ABSIO {
    
    public String  IMSI ;
    public String  IMEI ;
    public String  AndroidID ;
    public String  MacID ;
    public String  NetType;
    public String  Model;
    public String  OsVersion; 
    public String  AppVersion;
    @Override
    public void readFrom(JSONObject node) throws JSONException {
    }
    @Override
    public JSONObject writeTo(JSONObject node) throws JSONException {
        if(node == null){
            return null;
        }
        // The context comes from the AppContextProvider singleton, not from the caller.
        Context context = AppContextProvider.getInstance().getContext();
        
        JSONObject deviceInfo = new JSONObject();
        
        deviceInfo.put("IMSI", MemoryChecker.getImsi(context));      
        deviceInfo.put("IMEI", MemoryChecker.getImei(context));    
        deviceInfo.put("AndroidID", MemoryChecker.getAndroidId(context));
        deviceInfo.put("MacID", MemoryChecker.getMacId(context));
        deviceInfo.put("NetType", MemoryChecker.getNetType(context));
        deviceInfo.put("Model", MemoryChecker.getModel());      
        deviceInfo.put("OsVersion", MemoryChecker.getOsVersion());
        deviceInfo.put("AppVersion", ABSHeader.Version);
        
        // Returns the same node it was given, now holding TInfo. A null node yields null, and
        // nothing is gathered.
        node.put("TInfo", deviceInfo);
        return node;
    }
   
}
