package com.garrovio.freesdk.entities;

public class YLPhoneRegisterResponedEntity {
	/**
	 * 错误代码
	 */
	private String errorcode ;
	/**
	 * 错误描述
	 */
	private String errordesc;
	
	public String getErrorcode() {
		return errorcode;
	}

	public String getErrordesc() {
		return errordesc;
	}

}
