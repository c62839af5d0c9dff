/*
 * A generic response envelope with getters only, so its fields are filled reflectively; success is
 * a boxed Boolean and may be null.
 */
package com.teldevex.android.framework.app.core.domain;

/**
 * 服务端统一返回结构：success, msg, data
 */
public class ResponseModel<T> {

    private Boolean success;

    private String msg;

    private T data;

    public Boolean getSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
