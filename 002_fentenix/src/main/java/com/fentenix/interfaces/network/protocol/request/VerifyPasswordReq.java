package com.fentenix.interfaces.network.protocol.request;

/**
 * 校验当前登录密码 (/v4/u/cklpwd), 与 SetPasswordReq 同样的 LName/Pwd 字段
 */
public class VerifyPasswordReq extends SetPasswordReq {

	public VerifyPasswordReq(String loginName, String password) {
		super(loginName, password);
	}
}
