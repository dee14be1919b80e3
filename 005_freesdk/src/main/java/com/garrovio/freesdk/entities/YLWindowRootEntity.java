/*
 * Root of a menu switch reply: error code, description, a type value and a list of YLWindowEntity
 * items.
 */
package com.garrovio.freesdk.entities;

import java.util.List;

public class YLWindowRootEntity {
	/**
	 * 错误代码
	 */
	private String errorCode ;
	/**
	 * 错误描述
	 */
	private String errorDesc;
	
	/**
	 * 指示值
	 */
	private String type;
	
	/**
	 * Null unless it is set from outside, so callers of getData must handle a null list.
	 */
	private List<YLWindowEntity> data;
	
	public String getErrorCode() {
		return errorCode;
	}

	public String getErrorDesc() {
		return errorDesc;
	}

	public String getType() {
		return type;
	}

	public List<YLWindowEntity> getData() {
		return data;
	}

	
}
