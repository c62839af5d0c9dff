/*
 * Maps throwables to AppErrorInfo. AppOpenException keeps its own code and message. An HTTP error
 * gets its status code as text plus a generic failure message. Anything else gets an empty code
 * and the same generic message, and the throwable is always kept as the cause.
 */
package com.teldevex.android.framework.app.core.engine.util;

import com.teldevex.android.framework.app.core.domain.AppErrorInfo;
import com.teldevex.android.framework.app.core.domain.AppOpenException;

import retrofit2.HttpException;

/**
 * 异常转换为展示给用户的错误信息
 */
public class ThrowableUtil {

    public static AppErrorInfo throwableToAppErrorInfo(Throwable throwable) {
        if (throwable instanceof AppOpenException) {
            return new AppErrorInfo(((AppOpenException) throwable).getCode(), throwable.getMessage(), throwable);
        } else if (throwable instanceof HttpException) {
            return new AppErrorInfo(String.valueOf(((HttpException) throwable).code()), "请求失败", throwable);
        }
        return new AppErrorInfo("", "请求失败", throwable);
    }
}
