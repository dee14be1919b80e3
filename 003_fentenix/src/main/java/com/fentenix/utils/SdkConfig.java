package com.fentenix.utils;

/**
 * SDK 编译配置
 */
public class SdkConfig {

	/** 为 true 时请求的 data 字段发送明文 "摘要#json"（便于抓包调试） */
	public static boolean debug = false;
}
