/*
 * Debug constants: a request code and a cache key for environment configuration.
 */
package com.teldevex.android.framework.debug.constant;

/**
 * @description 调试常量类
 */

public class DebugConstant {

    public static final int    switchEnv_requestcode = 1234;

    public static final String envConfigKey          = "ipconfig";                         //环境配置信息缓存
}
