package com.fentenix.utils;

/**
 * 支付配置
 */
public class PayConfig {

	/** 为 true 时应答 data 按明文 "摘要#json" 解析 */
	public static boolean plaintextMode = false;
}
