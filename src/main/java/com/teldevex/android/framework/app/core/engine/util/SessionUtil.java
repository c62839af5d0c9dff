/*
 * Declares a login-name-and-password method typed to return a Flowable<String>.
 */
package com.teldevex.android.framework.app.core.engine.util;

import io.reactivex.Flowable;

//Session 登录工具类
public class SessionUtil {

    public static Flowable<String> getSessionId(String loginName, String passWord) {
        return null;
    }
}
