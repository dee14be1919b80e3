/*
 * One menu switch entry: id, app id, channel id, platform, name, menu name, menu code and switch
 * status, all read-only strings.
 */
package com.garrovio.freesdk.entities;

public class YLWindowEntity {

	/**
	 * id
	 */
	private String id;
	
	private String app_id;
	
	/**
	 * 渠道号
	 */
	private String channel_id;
	
	/**
	 * 平台标识
	 */
	private String platform;
	
	private String name;
	
	/**
	 * 菜单名称
	 */
	private String menu_name;
	
	/**
	 * 菜单标识
	 */
	private String menu_code;
	
	/**
	 * 开关状态
	 */
	private String switch_status;

	public String getId() {
		return id;
	}

	public String getApp_id() {
		return app_id;
	}

	public String getChannel_id() {
		return channel_id;
	}

	public String getPlatform() {
		return platform;
	}

	public String getName() {
		return name;
	}

	public String getMenu_name() {
		return menu_name;
	}

	public String getMenu_code() {
		return menu_code;
	}

	public String getSwitch_status() {
		return switch_status;
	}


}
