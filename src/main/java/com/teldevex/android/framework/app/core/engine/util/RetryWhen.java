/*
 * Serves as the retryWhen handler and decides, per upstream error, whether to retry, complete or
 * fail. A 403 broadcasts a logout action and ends the stream quietly. A missing host or a timeout
 * becomes AppOpenException with a localized message, and any other 4xx/5xx passes through. Errors
 * coded RxJavaUtil.ERROR_MESSAGE are not retried; the remaining errors are retried after a delay
 * until the count runs out.
 */
package com.teldevex.android.framework.app.core.engine.util;

import android.content.Intent;

import com.teldevex.android.framework.MainApplication;
import com.teldevex.android.framework.R;
import com.teldevex.android.framework.app.core.domain.AppOpenException;
import com.teldevex.android.framework.app.util.ResourcesUtils;

import io.reactivex.Flowable;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeUnit;

import org.reactivestreams.Publisher;

import retrofit2.HttpException;

/**
 * 请求重试方便拦截器
 */
public class RetryWhen implements Function<Flowable<Throwable>, Publisher<?>> {

    /**
     * 当前重试次数
     */
    private int retryCount;
    /**
     * 最大重试次数
     */
    private int maxRetries;
    /**
     * 重试等待时间
     */
    private int retryDelayMillis;

    /**
     * Defaults to one retry after 1000 ms.
     */
    public RetryWhen() {
        this(1);
    }

    public RetryWhen(int maxRetries) {
        this(maxRetries, 1000);
    }

    public RetryWhen(int maxRetries, int retryDelayMillis) {
        this.maxRetries = maxRetries;
        this.retryDelayMillis = retryDelayMillis;
    }

    /**
     * retryCount lives on the instance and is never reset, so retries are counted across every
     * error this instance handles.
     */
    @Override
    public Publisher<?> apply(@NonNull Flowable<Throwable> throwableFlowable) throws Exception {
        return throwableFlowable.flatMap(new Function<Throwable, Publisher<?>>() {
            @Override
            public Publisher<?> apply(Throwable throwable) {
                if (throwable instanceof HttpException && ((HttpException) throwable).code() == 403) {// 登录过期
                    Intent intent = new Intent();
                    intent.setAction("byk_broadcast_logout");
                    MainApplication.getInstance().sendBroadcast(intent);
                    // An empty handler publisher makes retryWhen complete the stream with no error
                    // reaching the subscriber.
                    return Flowable.empty();
                } else if (throwable instanceof UnknownHostException) {// 无网络
                    return Flowable.error(new AppOpenException("", ResourcesUtils.getString(R.string.check_network_ing)));
                } else if (throwable instanceof SocketTimeoutException) {// 网络超时
                    return Flowable.error(new AppOpenException("", ResourcesUtils.getString(R.string.download_fail)));
                } else if (throwable instanceof HttpException && (((HttpException) throwable).code() >= 500 || ((HttpException) throwable).code() >= 400)) {
                    // 4xx/5xx 状态码不进行重试
                    return Flowable.error(throwable);
                } else {//其他情况
                    if (RxJavaUtil.ERROR_MESSAGE.equals(ThrowableUtil.throwableToAppErrorInfo(throwable).getErrorCode())) {// 服务端返回的报错信息，不重试
                        return Flowable.error(throwable);
                    } else {
                        // The post-increment compares the old count. With maxRetries 1, the first
                        // such error gives 0 < 1 and a delayed retry; the second gives 1 < 1 and
                        // falls through to the error below.
                        if (retryCount++ < maxRetries) {
                            // The timer's single item tells retryWhen to resubscribe upstream.
                            return Flowable.timer(retryDelayMillis,
                                    TimeUnit.MILLISECONDS);
                        }
                    }
                }
                return Flowable.error(throwable);
            }
        });
    }
}
