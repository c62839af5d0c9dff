/*
 * A nested read-only structure that mirrors the message shape. Any level can be null, so a reader
 * of redirectPath has to check body and custom first.
 */
package com.teldevex.android.framework.push;

/**
 * 厂商通道推送的消息体：body.custom.redirectPath 是离线页面的跳转路径
 */
public class PushOfflineBean {

    private Body body;

    public Body getBody() {
        return body;
    }

    public static class Body {

        private Custom custom;

        public Custom getCustom() {
            return custom;
        }
    }

    public static class Custom {

        private String redirectPath;

        public String getRedirectPath() {
            return redirectPath;
        }
    }
}
