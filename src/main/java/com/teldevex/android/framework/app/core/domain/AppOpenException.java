/*
 * An unchecked exception that carries a code; ThrowableUtil copies the code and message unchanged
 * into AppErrorInfo.
 */
package com.teldevex.android.framework.app.core.domain;

/**
 * 带错误码的业务异常，消息直接展示给用户
 */
public class AppOpenException extends RuntimeException {

    private String code;

    public AppOpenException(String code, String msg) {
        super(msg);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
