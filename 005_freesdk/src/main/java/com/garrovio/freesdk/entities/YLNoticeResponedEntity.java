/*
 * Holds a notice reply, with its code, the notice text and its publish time, all readable through
 * getters; Serializable, so it can be written with Java serialization.
 */
package com.garrovio.freesdk.entities;

import java.io.Serializable;

public class YLNoticeResponedEntity implements Serializable {

	/**
	 * "1" 表示有公告
	 */
	private String errorcode;

	/**
	 * 公告内容
	 */
	private String content;

	/**
	 * 发布时间
	 */
	private String create_time;

	public String getErrorcode() {
		return errorcode;
	}

	public String getContent() {
		return content;
	}

	public String getCreate_time() {
		return create_time;
	}
}
