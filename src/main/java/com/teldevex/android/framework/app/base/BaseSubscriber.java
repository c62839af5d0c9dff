/*
 * Adapts a Reactive Streams subscriber so subclasses deal only with values and AppErrorInfo:
 * onSubscribe requests without limit, each Throwable is converted through ThrowableUtil, and
 * completion is a no-op that subclasses may override.
 */
package com.teldevex.android.framework.app.base;

import com.teldevex.android.framework.app.core.domain.AppErrorInfo;
import com.teldevex.android.framework.app.core.engine.util.ThrowableUtil;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

/**
 * Flowable 订阅者基类：异常经 ThrowableUtil 转为 AppErrorInfo
 */
public abstract class BaseSubscriber<T> implements Subscriber<T> {

    @Override
    public void onSubscribe(Subscription s) {
        s.request(Long.MAX_VALUE);
    }

    @Override
    public void onError(Throwable t) {
        onError(ThrowableUtil.throwableToAppErrorInfo(t));
    }

    @Override
    public void onComplete() {
    }

    public abstract void onError(AppErrorInfo e);
}
