/*
 * Builds a login request whose Body carries login type, name, password and IsBind. It adds the
 * terminal info fields when useTerminalInfo is set. Auth still comes from the cached account
 * through Request.addAuth.
 */
package com.fentenix.interfaces.network.protocol.request;

import com.fentenix.interfaces.network.framwork.Request;
import com.fentenix.interfaces.network.protocol.schemas.TerminalInfo_Schema;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录请求.
 * 
 * @see #useTerminalInfo
 * 
 */
public class LoginReq extends Request {

	/** 登陆体子段，除去字段终端自带字段外的特征字段 */
	Integer loginType;
	String loginName;
	String passWord;
	/** 是否使用终端信息字段 */
	boolean useTerminalInfo;
	
	/**
	 * Public and read only in buildBody, so a caller must set it before execute; it defaults to 0.
	 */
	public int IsBind = 0;

	/** 终端信息 */
	static TerminalInfo_Schema terminalInfo = new TerminalInfo_Schema();

	public LoginReq(int loginType, String loginName, String passWord,
			boolean useTerminalInfo) {

		this.loginType = loginType;
		this.loginName = loginName;
		this.passWord = passWord;
		this.useTerminalInfo = useTerminalInfo;
	}

	@Override
	protected final JSONObject buildBody(JSONObject hdrObj) {

		if (hdrObj == null) {
			return null;
		}

		JSONObject bodyObj = new JSONObject();
		try {
			bodyObj.put("LoginType", loginType);
			bodyObj.put("LoginName", loginName);
			bodyObj.put("PassWord", passWord);
			bodyObj.put("IsBind", IsBind);

			if (useTerminalInfo) {
				// The schema is static and shared by all LoginReq instances.
				bodyObj = terminalInfo.writeTo(bodyObj);
			}

			hdrObj.put(bodyKey, bodyObj);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return hdrObj;
	}

}
