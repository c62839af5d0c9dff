package com.teldevex.android.framework.push;

/**
 * 推送消息的自定义内容（JSON 对象）；有内容才展示通知，字段不读取
 */
public class PushCustomEntity {
}
