/*
 * Decrypts a server reply with ABSCryptor, splits it at the first '#', and accepts it only if the
 * text before the '#' equals, ignoring case, DigestUtil's digest of the text after it. When the
 * parsed body carries a new RSA public key, the key and its number are stored in the RSAConfig
 * preference file and null is returned, which HttpReqTask's retry loop treats as a cue to send the
 * request again.
 */
package com.fentenix.interfaces.network;

import android.content.Context;
import android.content.SharedPreferences;

import com.fentenix.AppContextProvider;
import com.fentenix.interfaces.Cryptor.ABSCryptor;
import com.fentenix.interfaces.Cryptor.RSAConfig;
import com.fentenix.interfaces.network.framwork.IABSParaser;
import com.fentenix.utils.DigestUtil;
import com.fentenix.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class ABSAesParaser implements IABSParaser {
	private final String tag = ABSAesParaser.class.getSimpleName();

	@Override
	public JSONObject paraser(String paraser) throws JSONException {
		JSONObject resp = null;
		String jsonStr = new ABSCryptor().decrypt(paraser);
		Logger.debug("解密后的返回值长度："+jsonStr.length());
		int index = jsonStr.indexOf('#',0);
		String realData = jsonStr.substring(index+1);
		// Example: "ab12#{...}" passes only if digest("{...}") equals "ab12"; with no '#', index
		// is -1, realData is the whole text and the 1002 error JSON comes back.
		if(index < 0 || !jsonStr.substring(0, index).equalsIgnoreCase(DigestUtil.digest(realData))){
			resp = new JSONObject();
			resp.put("RetCode", 1002);
			resp.put("ErrMsg", "消息签名验证错误");
			return resp;
		}
		
		resp = new JSONObject(realData);
		if(resp.has("Body")){
			JSONObject body = resp.getJSONObject("Body");
			if(body.has("SecretKey")){
				JSONObject key = body.getJSONObject("SecretKey");
				if(key.has(RSAConfig.PUBLIC_KEY_abs)){
   
					String publicrsa = (String) key.get(RSAConfig.PUBLIC_KEY_abs) ;

					String pubnum =  String.valueOf(key.get(RSAConfig.PUBLIC_KEY_NUM));
					
					Context mContext = AppContextProvider.getInstance().getContext();
					SharedPreferences.Editor editor =  mContext.getSharedPreferences(RSAConfig.PUBLIC_KEY_FILE,Context.MODE_PRIVATE).edit();

					/* 将RSA公钥及其编号保存在sp文件中 */
					editor.putString(RSAConfig.PUBLIC_KEY_abs, publicrsa);
					editor.putString(RSAConfig.PUBLIC_KEY_NUM, pubnum);
					editor.commit();
					
					// 收到新公钥时不返回结果，由调用方重发请求
					return null;
				}
			}
		}
		
		return resp;
	}

}
