/*
 * Holds a real-name authentication reply, with its code and description readable through getters.
 */
package com.garrovio.freesdk.entities;

public class YLAuthEntity {

	/**
	 * 1: 需要实名认证/认证成功, 0: 认证失败
	 */
	private int errorcode;

	/**
	 * 错误描述
	 */
	private String errordesc;

	public int getErrorcode() {
		return errorcode;
	}

	public String getErrordesc() {
		return errordesc;
	}
}
