/*
 * Builds FlowableTransformers that run network Flowables on the io scheduler with RetryWhen
 * retries and deliver results on the Android main thread. The view-bound variants also show
 * progress on subscribe and hide it on termination or cancel. They also end the stream with the
 * Activity or Fragment lifecycle. applySchedulersWithBase additionally unwraps ResponseModel and
 * fails with AppOpenException unless the success flag is true. bindToLifecycle picks the lifecycle
 * source from the view's type.
 */
package com.teldevex.android.framework.app.core.engine.util;

import com.teldevex.android.framework.app.base.BaseAppCompatActivity;
import com.teldevex.android.framework.app.base.BaseAppFragment;
import com.teldevex.android.framework.app.base.BaseMVPView;
import com.teldevex.android.framework.app.core.domain.AppOpenException;
import com.teldevex.android.framework.app.core.domain.ResponseModel;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.RxLifecycle;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Publisher;

public class RxJavaUtil {

    /**
     * Error code marking a failure the server reported in a ResponseModel; RetryWhen compares
     * against it to skip retrying.
     */
    public static final String ERROR_MESSAGE = "ERROR_MESSAGE";

    /**
     * 带重试的线程调度，主线程观察
     */
    public static <T> FlowableTransformer<T, T> applySchedulers() {
        return new FlowableTransformer<T, T>() {
            @Override
            public Publisher<T> apply(@NonNull Flowable<T> objectFlowable) {
                // Each apply makes a new RetryWhen, so the retry count belongs to one composed
                // chain. The subscribeOn nearest the source takes effect, so the upstream runs on
                // io.
                return objectFlowable
                        .retryWhen(new RetryWhen())
                        .subscribeOn(Schedulers.io())
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /**
     * 处理无 ResponseModel 包装的响应，显示进度并绑定生命周期
     */
    public static <T> FlowableTransformer<T, T> applySchedulersWithoutBase(final BaseMVPView view) {
        // Items pass through unchanged. Because retryWhen sits after the flatMap, a retry
        // resubscribes the whole upstream.
        return tFlowable -> tFlowable.flatMap(resp -> {
            Flowable flowable;
            if (resp != null) {
                flowable = Flowable.just(resp);
            } else {
                flowable = Flowable.error(new AppOpenException("", "请求失败"));
            }
            return flowable;
        })
                .retryWhen(new RetryWhen())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(subscription -> {
                    // Subscription reaches this hook through the later subscribeOn(mainThread), so
                    // showProgress runs on the main thread before work moves to io.
                    if (view != null) {
                        view.showProgress();
                    }

                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate(() -> {
                    // Placed after observeOn, so hideProgress runs on the main thread after both
                    // completion and error.
                    if (view != null) {
                        view.hideProgress();
                    }
                })
                .doOnCancel(() -> {
                    // Cancellation comes from the lifecycle binding or from disposal;
                    // doAfterTerminate does not fire then, so progress is hidden here too.
                    if (view != null) {
                        view.hideProgress();
                    }
                })
                .compose(bindToLifecycle(view));
    }

    /**
     * 解包 ResponseModel，失败时转为 AppOpenException，显示进度并绑定生命周期
     */
    public static <R extends ResponseModel<T>, T> FlowableTransformer<R, T> applySchedulersWithBase(final BaseMVPView view) {
        return tFlowable -> tFlowable.flatMap(resp -> {
            Flowable flowable;
            if (resp != null) {
                T datas = resp.getData();
                Boolean success = resp.getSuccess();
                if (success != null) {
                    // Only an explicit true passes the data on (no data completes with no item);
                    // false carries the server message tagged ERROR_MESSAGE, and a null flag is a
                    // generic failure.
                    if (success == true) {
                        flowable = datas != null ? Flowable.just(datas) : Flowable.empty();
                    } else {
                        // The ERROR_MESSAGE code is what RetryWhen checks, via ThrowableUtil, to
                        // fail at once instead of retrying.
                        flowable = Flowable.error(new AppOpenException(ERROR_MESSAGE, resp.getMsg()));
                    }
                } else {
                    // Unlike the false case, this error and the null-response one carry an empty
                    // code rather than ERROR_MESSAGE.
                    flowable = Flowable.error(new AppOpenException("", "请求失败"));
                }
            } else {
                flowable = Flowable.error(new AppOpenException("", "请求失败"));
            }
            return flowable;
        })
                .retryWhen(new RetryWhen())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(subscription -> {
                    if (view != null) {
                        view.showProgress();
                    }

                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate(() -> {
                    if (view != null) {
                        view.hideProgress();
                    }
                })
                .doOnCancel(() -> {
                    if (view != null) {
                        view.hideProgress();
                    }
                })
                .compose(bindToLifecycle(view));
    }

    /**
     * 绑定生命周期
     */
    private static <T> LifecycleTransformer<T> bindToLifecycle(BaseMVPView view) {
        LifecycleTransformer lifecycleTransformer;
        if (view instanceof BaseAppCompatActivity) {
            lifecycleTransformer = ((BaseAppCompatActivity) view).bindToLifecycle();
        } else if (view instanceof BaseAppFragment) {
            // Fragments are bound until DESTROY, so the chain is cancelled then.
            lifecycleTransformer = ((BaseAppFragment) view).bindUntilEvent(FragmentEvent.DESTROY);
        } else if (view == null) {
            // 没有界面时不绑定生命周期
            lifecycleTransformer = RxLifecycle.bind(Observable.never());
        } else {
            // This runs when compose applies the transformer, so a view of any other type fails
            // while the chain is built, before any subscription.
            throw new IllegalArgumentException("view isn't activity or fragment");
        }
        return lifecycleTransformer;
    }
}
