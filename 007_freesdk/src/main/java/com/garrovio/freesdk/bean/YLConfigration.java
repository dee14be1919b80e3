/*
 * Holds shared constants: an endpoint URL that is not final, so other code may reassign it, plus
 * three fixed menu codes.
 */
package com.garrovio.freesdk.bean;

/**
 * 一些全局常量的定义
 */
public class YLConfigration {
    public static String GET_URL = "http://sdk.example/api.php/Index/getUrl";

    public static final String SWITCH_MENU_CODE = "M001";
    /**
     * 版本更新
     */
    public static final String UPGRADE_MENU_CODE = "M002";

    public static final String SERVER_MENU_CODE = "M003";

}
