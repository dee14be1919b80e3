package com.fentenix.interfaces.network.protocol.schemas;

public enum ID_Shenma {
	FENTENIX("com.fentenix.account.channel.ipay",
			"com.fentenix.account.channel.ipay.IpayAccountApi"),
	/**
	 * LENOVO has an empty package name and entry class.
	 */
	LENOVO("", "");

	private String sdkName;
	private String sdkEntry;

	/**
	 * These IDs equal the constants' ordinals, FENTENIX 0 and LENOVO 1. Reordering the enum breaks
	 * that match.
	 */
	public static final int FENTENIX_SDK_ID = 0;
	public static final int LENOVO_SDK_ID = 1;

	ID_Shenma(String n, String e) {

		sdkName = n;
		sdkEntry = e;
	}

	public final String getidSDKName() {
		return sdkName;
	}

	public final String getidSDKEntry() {
		return sdkEntry;
	}
}
