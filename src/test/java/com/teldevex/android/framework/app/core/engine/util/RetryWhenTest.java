/*
 * Tests how RetryWhen, built here with the arguments 1 and 10, treats each kind of error: whether
 * it resubscribes the failing Flowable, passes the error on, or ends quietly. failWith counts
 * subscriptions through a deferred source, so each retry adds one to the count. The count is reset
 * on every call because the field is shared by all calls in a test. A last test checks that
 * RxJavaUtil's base schedulers complete a successful response that has no data.
 */
package com.teldevex.android.framework.app.core.engine.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.google.gson.Gson;
import com.teldevex.android.framework.app.core.domain.AppOpenException;
import com.teldevex.android.framework.app.core.domain.ResponseModel;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.Flowable;
import io.reactivex.subscribers.TestSubscriber;
import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class RetryWhenTest {

    /**
     * Shared by every failWith call in a test and reset only at the start of each call.
     */
    private final AtomicInteger subscriptions = new AtomicInteger();

    private TestSubscriber<Object> failWith(Throwable error) throws InterruptedException {
        subscriptions.set(0);
        // defer runs the lambda on every subscription and resubscription, so the counter ends as
        // one plus the number of retries.
        TestSubscriber<Object> subscriber = Flowable.defer(() -> {
            subscriptions.incrementAndGet();
            return Flowable.error(error);
        }).retryWhen(new RetryWhen(1, 10)).test();
        // Waits up to two seconds for any retry delay to pass and the stream to end.
        subscriber.await(2, TimeUnit.SECONDS);
        return subscriber;
    }

    private static HttpException http(int code) {
        return new HttpException(Response.error(code, ResponseBody.create(MediaType.parse("text/plain"), "")));
    }

    @Test
    public void forbiddenEndsInNoErrorAndBroadcastsTheLogout() throws Exception {
        // A 403 completes the stream without an error, and the logout is the first broadcast the
        // application sends.
        failWith(http(403)).assertNoErrors().assertNoValues();
        assertEquals("byk_broadcast_logout",
                shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void networkFailuresShowTheirMessagesAndOnlyUnknownFailuresAreRetriedOnce() throws Exception {
        failWith(new UnknownHostException()).assertError(e -> "网络未连接，请检查网络".equals(e.getMessage()));
        assertEquals(1, subscriptions.get());
        failWith(new SocketTimeoutException()).assertError(e -> "网络超时，请稍后重试".equals(e.getMessage()));
        assertEquals(1, subscriptions.get());
        failWith(http(500)).assertError(HttpException.class);
        assertEquals(1, subscriptions.get());
        failWith(new AppOpenException(RxJavaUtil.ERROR_MESSAGE, "服务维护中")).assertError(AppOpenException.class);
        assertEquals(1, subscriptions.get());
        failWith(new IOException("reset")).assertError(IOException.class);
        // Only this plain IOException, which is none of the handled network, HTTP or app errors,
        // is resubscribed: two subscriptions, then the error passes through.
        assertEquals(2, subscriptions.get());
    }

    @Test
    public void aSuccessWithNoDataCompletesAlsoWithNoView() throws Exception {
        // Parsed through the raw type; with only success set, the data field stays null.
        ResponseModel<String> empty = new Gson().fromJson("{\"success\":true}", ResponseModel.class);
        TestSubscriber<String> done = Flowable.just(empty)
                .compose(RxJavaUtil.<ResponseModel<String>, String>applySchedulersWithBase(null)).test();
        // Polls up to 300 times, 10 ms apart, and idles the main looper each time so work posted
        // there runs.
        for (int i = 0; i < 300 && !done.isTerminated(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        done.assertComplete().assertNoValues();
    }
}
