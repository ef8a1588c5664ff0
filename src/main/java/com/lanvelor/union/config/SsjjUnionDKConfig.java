/*
 * Static settings read by the DkPlatform adapter for init credentials, payment exchange ratio and
 * orientation.
 */
package com.lanvelor.union.config;

public class SsjjUnionDKConfig {

    public static String appId = "YOUR_APP_ID"; // 多酷应用对应的AppId
    public static String appKey = "YOUR_APP_KEY"; // 多酷应用对应的AppKey

    public static int exchangeRatio = 10; // 兑换比例
    public static int SCREEN_ORIENTATION = 2; // 1: 横屏，其他: 竖屏

}
