/*
 * An immutable error record built by ThrowableUtil. The message is what the base views toast, and
 * cause keeps the original Throwable. ThrowableUtil leaves the code empty for throwables it does
 * not recognize.
 */
package com.teldevex.android.framework.app.core.domain;

/**
 * 展示给用户的错误信息：错误码、提示语和原始异常
 */
public class AppErrorInfo {

    private String errorCode;

    private String message;

    private Throwable cause;

    public AppErrorInfo(String errorCode, String message, Throwable cause) {
        this.errorCode = errorCode;
        this.message = message;
        this.cause = cause;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    public Throwable getCause() {
        return cause;
    }
}
