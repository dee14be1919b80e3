/*
 * Holds the address used to fetch interface URLs, which is not final and can be replaced at run
 * time, and three fixed menu codes.
 */
package com.garrovio.freesdk.bean;

public class YLConfigration {
	/**
	 * 获取接口地址
	 */
	public static String GET_URL = "http://sdk.example/api.php/Index/getUrl";
	
	/*----- 菜单标识 --------*/
	public final static String SWITCH_MENU_CODE = "M001";
	public final static String UPGRADE_MENU_CODE = "M002";
	public final static String SERVER_MENU_CODE = "M003";
	
}
