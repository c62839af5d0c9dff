/*
 * A read-only login user holding an id and a session id, with no setters.
 */
package com.teldevex.android.framework.login.domain;

/**
 * 登录用户
 */
public class User {

    private String id;

    private String sessionId;

    public String getId() {
        return id;
    }

    public String getSessionId() {
        return sessionId;
    }
}
