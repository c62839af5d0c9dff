/*
 * A static, mutable host and base URL; ServiceGenerator rebuilds its Retrofit instance whenever
 * baseUrl differs from the one it holds.
 */
package com.teldevex.android.framework.app.core.constant;

/**
 * @description 当前应用环境：默认是环境列表的第一个，启动时由保存的 CURRENT_ENV 恢复
 */
public class AppEnvConstants {

    public static String host = "portal.example";

    public static String baseUrl = "http://" + host + "/";
}
