/*
 * Update check reply with status, download URL and update text.
 */
package com.garrovio.freesdk.entities;

public class YLUpdateEntity {

	/**
	 * 错误代码
	 */
	private int errorcode;
	
	/**
	 * 错误描述
	 */
	private String errordesc;
	
	/**
	 * 状态
	 */
	private int state;
	
	/**
	 * 下载路径
	 */
	private String url;
	
	/**
	 * 更新内容
	 */
	private String content;

	public int getErrorcode() {
		return errorcode;
	}

	public String getErrordesc() {
		return errordesc;
	}

	public int getState() {
		return state;
	}

	public String getUrl() {
		return url;
	}

	public String getContent() {
		return content;
	}
	
	
}
