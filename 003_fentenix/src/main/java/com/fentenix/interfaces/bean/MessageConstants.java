/*
 * Integer result codes for the SDK's outcomes: initialization, account switching, payment,
 * ordering, query, registration and recharge. Each constant has a distinct value, so a receiver
 * can tell the outcomes apart in a single switch.
 */
package com.fentenix.interfaces.bean;

public class MessageConstants {
	
	//自定义错误码
	/**
	 * PrevOrder异常
	 */
	public final static int MSG_PAY_PREVORDER_UNKNOW = 10093;
	/**
	 * 初始化异常
	 */
	public final static int MSG_INIT_ERROR = 9999;
	/**
	 * 账户切换成功
	 */
	public final static int MSG_ACCOUNT_CHANGE_SUCCESSED = 10081;
	/**
	 * 账户切换失败
	 */
	public final static int MSG_ACCOUNT_CHANGE_FAILED= 10082;
	/**
	 * 支付失败
	 */
	public final static int MSG_PAY_FAILED = 10091;
	/**
	 * 取消支付
	 */
	public final static int MSG_PAY_CANCEL = 10092;
	/**
	 * Falls in the 101xx block with the other recharge codes, one above MSG_CHARGE_CANCEL (10105).
	 */
	public final static int MSG_CHARGE_PREVORDER_UNKNOW = 10106;
	/**
	 * Takes 10107, the value between MSG_CHARGE_PREVORDER_UNKNOW and MSG_QUERY_CANCEL, so the
	 * query codes are not in one run.
	 */
	public final static int MSG_SET_PAY_PASSWORD = 10107;
	/**
	 * 查询成功
	 */
	public final static int MSG_QUERY_SUCCESED = 10094;
	/**
	 * 查询失败
	 */
	public final static int MSG_QUERY_FAILED = 10095;
	/**
	 * 取消查询
	 */
	public final static int MSG_QUERY_CANCEL = 10108;
	/**
	 * 20094 is outside the 10xxx range that most of these codes use, and it shares the 20xxx
	 * prefix with MSG_PAY_FAIL_PLUS_INIT_ERROR.
	 */
	public final static int  MSG_SMS_ONORDER_SUCCESED = 20094;
	/**
	 * 注册成功
	 */
	public final static int MSG_REGIST_SUCCESSD = 10096;
	/**
	 * 注册失败
	 */
	public final static int MSG_REGIST_FAILED = 10097;
	/**
	 * 取消注册
	 */
	public final static int MSG_REGIST_CANCEL = 10098;
	/**
	 *  注册异常
	 */
	public final static int MSG_REGIST_ERROR = 10099;
	/**
	 * 下单失败
	 */
	public final static int MSG_ORDER_FAILED = 10101;
	/**
	 * 充值成功
	 */
	public final static int MSG_CHARGE_SUCCESSED = 10103;
	/**
	 * 充值失败
	 */
	public final static int MSG_CHARGE_FAILED = 10104;
	/**
	 * 取消充值
	 */
	public final static int MSG_CHARGE_CANCEL = 10105;
	
	/**
	 * 12000 stands apart from both the 10xxx and 20xxx result codes.
	 */
	public final static int MSG_REFRESH = 12000;
	
	/**
	 * 支付失败，初始化也异常
	 */
	public final static int MSG_PAY_FAIL_PLUS_INIT_ERROR = 20001;
}
