/*
 * Reply to an image verification code request, holding only the error code and description, both
 * read-only.
 */
package com.garrovio.freesdk.entities;

public class YLImageAuthCodeResponedEntity {
	/**
	 * 返回错误代码
	 */
	private String errorcode;
	
	/**
	 * 返回错误描述
	 */
	private String errordesc;
	

	public String getErrorcode() {
		return errorcode;
	}

	public String getErrordesc() {
		return errordesc;
	}

}
