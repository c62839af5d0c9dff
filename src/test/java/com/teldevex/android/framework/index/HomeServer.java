/*
 * A JUnit rule that starts a MockWebServer before each test and points the app's static host and
 * base URL at it. It also saves the session token "tok" under "auth_token", so the screens send it
 * on their calls. The dispatcher picks a body by path: the headlines for the client-list call, the
 * fixed messages for the bid-info call, and a bare success object for anything else. Every
 * response uses the shared status code. Tests change headlines or status before the screen starts
 * to fake server errors, and the server is shut down after the test.
 */
package com.teldevex.android.framework.index;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.teldevex.android.framework.app.core.constant.AppEnvConstants;
import com.galmetra.android.mc.comp.util.TbcSharedPreferences;

import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The app's server on this machine for the home page's calls, and the saved session.
 */
public class HomeServer extends ExternalResource {

    public final MockWebServer web = new MockWebServer();

    public static final String HEADLINES = "{\"success\":true,\"data\":[{\"name\":\"头条一\"},{\"name\":\"头条二\"}]}";
    public static final String MESSAGES = "{\"success\":true,\"data\":["
            + "{\"id\":\"m1\",\"name\":\"道路工程\",\"category\":\"招标公告\",\"biddingAmount\":\"1200.00\",\"city\":\"杭州市\",\"towns\":\"余杭区\",\"publishTime\":1765000000000,\"corpQua\":\"市政二级\"},"
            + "{\"id\":\"m2\",\"name\":\"装修工程\",\"category\":\"中标公示\",\"city\":\"宁波市\",\"towns\":\"鄞州区\"}]}";

    /**
     * Read on every request, so a test that swaps in an error body before opening the screen
     * changes what the headline call gets.
     */
    public String headlines = HEADLINES;
    /**
     * Applied to every path, so setting 403 makes all three home calls fail alike.
     */
    public int status = 200;

    @Override
    protected void before() throws Exception {
        web.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                // A path such as "/.../info/client/list?auth_token=tok" gets the headlines; the
                // checks are substring matches, so query strings do not matter.
                String body = path.contains("info/client/list") ? headlines
                        : path.contains("corpBidInfo") ? MESSAGES : "{\"success\":true}";
                return new MockResponse().setResponseCode(status).setBody(body);
            }
        });
        web.start();
        AppEnvConstants.host = "127.0.0.1:" + web.getPort();
        AppEnvConstants.baseUrl = "http://" + AppEnvConstants.host + "/";
        TbcSharedPreferences.save("auth_token", "tok");
    }

    @Override
    protected void after() {
        try {
            web.shutdown();
        } catch (java.io.IOException e) {
            // after() cannot throw checked exceptions, so a failed shutdown fails the test as an
            // AssertionError.
            throw new AssertionError(e);
        }
    }

    /**
     * Idles the main looper until the condition holds (the calls run on Rx's io threads).
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Runs at most 100 rounds of 50 ms, about five seconds, and then returns quietly even if
        // the condition never held, so callers must assert afterwards. Idling runs the main-thread
        // work that the background calls posted.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
