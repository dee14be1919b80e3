/*
 * Plain holder whose three fields are filled in one step and read in a later one; every field is
 * null until set.
 */
package com.fentenix.interfaces.bean;

/**
 * 注册和找回密码各步骤之间传递的手机号、短信验证码与密码
 */
public class RegisterBean {

	private String lName;
	private String vCode;
	private String pwd;

	public String getLName() {
		return lName;
	}

	public void setLName(String lName) {
		this.lName = lName;
	}

	public String getVCode() {
		return vCode;
	}

	public void setVCode(String vCode) {
		this.vCode = vCode;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}
}
