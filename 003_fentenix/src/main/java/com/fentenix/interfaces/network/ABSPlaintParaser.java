/*
 * Parses plaintext responses shaped as "digest#json", checking that the digest matches the JSON
 * text. A bad or missing digest yields a RetCode 1002 object rather than an exception, so callers
 * handle it like any server error. Only malformed JSON after a valid digest throws
 * `JSONException`.
 */
package com.fentenix.interfaces.network;

import com.fentenix.interfaces.network.framwork.IABSParaser;
import com.fentenix.utils.DigestUtil;
import com.fentenix.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 明文模式的应答解析: data 为 "摘要#json", 不做 AES 解密
 */
class ABSPlaintParaser implements IABSParaser {

	@Override
	public JSONObject paraser(String data) throws JSONException {
		Logger.debug("明文返回值：" + data);
		// Without '#', index is -1 and the substring below is the whole data, so the `index < 0`
		// test is what rejects it.
		int index = data.indexOf('#');
		String realData = data.substring(index + 1);
		// The digest is compared case-insensitively, so upper- and lower-case hex both match.
		if (index < 0 || !data.substring(0, index).equalsIgnoreCase(DigestUtil.digest(realData))) {
			JSONObject resp = new JSONObject();
			resp.put("RetCode", 1002);
			resp.put("ErrMsg", "消息签名验证错误");
			return resp;
		}
		return new JSONObject(realData);
	}
}
