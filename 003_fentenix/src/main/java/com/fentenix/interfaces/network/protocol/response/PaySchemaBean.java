/*
 * Holds one bound bank card as plain public fields, with no JSON reading or writing of its own.
 */
package com.fentenix.interfaces.network.protocol.response;

/**
 * 绑定的银行卡
 */
public class PaySchemaBean {

	public String bindid;
	public String bankname;
	public String cardtype;
	public String lastno;
	public int ifentrustpay;
}
