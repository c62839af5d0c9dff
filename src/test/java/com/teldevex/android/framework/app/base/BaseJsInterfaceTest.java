package com.teldevex.android.framework.app.base;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.galmetra.android.mc.comp.util.TbcSharedPreferences;
import com.teldevex.android.framework.LoginActivity;
import com.teldevex.android.framework.MainApplication;
import com.teldevex.android.framework.R;
import com.teldevex.android.framework.app.core.constant.AppEnvConstants;
import com.teldevex.android.framework.app.util.MessageEvent;
import com.teldevex.android.framework.app.x5.X5WebView;
import com.teldevex.android.framework.index.ui.MainWebViewActivity;
import com.teldevex.android.framework.index.ui.PayNewActivity;
import com.teldevex.android.framework.index.ui.PayWebViewActivity;
import com.teldevex.android.framework.index.ui.SecondWebViewActivity;
import com.teldevex.android.framework.index.ui.TitleWebViewActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

/** The mobile_android bridge, called as the WebView calls it: on its own thread. */
@RunWith(RobolectricTestRunner.class)
public class BaseJsInterfaceTest {

    private static final String PAGE = "http://127.0.0.1:9/antb-mobile/#/personal";

    private MainWebViewActivity screen;
    private WebView web;

    @Before
    public void setUp() throws Exception {
        AppEnvConstants.host = "127.0.0.1:9";
        AppEnvConstants.baseUrl = "http://127.0.0.1:9/";
        Intent intent = new Intent().putExtra(MainWebViewActivity.WEB_URL, PAGE);
        screen = Robolectric.buildActivity(MainWebViewActivity.class, intent).setup().get();
        web = (WebView) ((X5WebView) screen.findViewById(R.id.base_tbc_webview)).getView();
    }

    /** Calls the bridge on a thread of its own, as the WebView does; gives the answer. */
    private <T> T call(Callable<T> call) throws Exception {
        // Runs the callable on a single-thread executor whose thread is named JavaBridge and
        // blocks for its value; an exception thrown inside comes back wrapped in
        // ExecutionException. The main looper is not run here, so posted work stays queued until
        // the caller idles it.
        ExecutorService bridgeThread = Executors.newSingleThreadExecutor(r -> new Thread(r, "JavaBridge"));
        try {
            return bridgeThread.submit(call).get();
        } finally {
            bridgeThread.shutdown();
        }
    }

    /** A call without answer, and what it handed to the main thread. */
    private void run(Consumer<BaseJsInterface> call) throws Exception {
        // Adds the idle to call, so whatever the bridge posted to the main thread has happened by
        // the time this returns.
        call(() -> {
            call.accept(bridge());
            return null;
        });
        ShadowLooper.idleMainLooper();
    }

    /**
     * Looked up on each use, so it follows web after setUp replaces the screen.
     */
    private BaseJsInterface bridge() {
        return (BaseJsInterface) shadowOf(web).getJavascriptInterface("mobile_android");
    }

    private Intent next(Class<?> expected) {
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void pageCallsOpenTheirScreens() throws Exception {
        run(b -> b.loginSuccess("T1"));
        // The relative route lands after #/ on the antb-mobile page, with T1 as auth_token, so
        // personal/info gives .../#/personal/info?auth_token=T1.
        run(b -> b.toMyDetail("personal/info"));
        assertEquals("http://127.0.0.1:9/antb-mobile/#/personal/info?auth_token=T1",
                next(SecondWebViewActivity.class).getStringExtra(SecondWebViewActivity.WEB_URL));
        // An id of 42 becomes the notice/detail_42 route.
        run(b -> b.getDetailId("42"));
        assertEquals("http://127.0.0.1:9/antb-mobile/#/notice/detail_42?auth_token=T1",
                next(SecondWebViewActivity.class).getStringExtra(SecondWebViewActivity.WEB_URL));
        run(b -> b.openPay("http://127.0.0.1:9/pay?order=1"));
        assertEquals("http://127.0.0.1:9/pay?order=1",
                next(PayWebViewActivity.class).getStringExtra(PayWebViewActivity.WEB_URL));
        run(b -> b.openWebView("{\"title\":\"会员\",\"url\":\"http://127.0.0.1:9/vip\"}"));
        Intent payNew = next(PayNewActivity.class);
        assertEquals("会员", payNew.getStringExtra(PayNewActivity.NEW_WEB_TITLE));
        assertEquals("http://127.0.0.1:9/vip", payNew.getStringExtra(PayNewActivity.NEW_WEB_URL));
        run(b -> b.getFileUrl("{\"title\":\"文件\",\"url\":\"http://127.0.0.1:9/a.pdf\"}"));
        Intent file = next(TitleWebViewActivity.class);
        assertEquals("文件", file.getStringExtra("WEB_TITLE"));
        assertEquals("http://127.0.0.1:9/a.pdf", file.getStringExtra("WEB_URL"));
    }

    /**
     * xhdpi fixes the density at 2, so the status bar's pixel height is halved to get dp.
     */
    @Test
    @Config(qualifiers = "xhdpi")
    public void pageReadsDeviceValues() throws Exception {
        // The status bar height in dp (24dp, 48px at xhdpi)
        assertEquals(24, (int) call(bridge()::getAndroidPaddingTop));
        // The token push registration saved at start
        String deviceToken = TbcSharedPreferences.get("device_token", "");
        // The token must not be empty, so the next check cannot pass on two empty defaults.
        assertNotEquals("", deviceToken);
        assertEquals(deviceToken, call(bridge()::getDeviceToken));
        assertEquals("1.0", call(bridge()::getAppVersion));
    }

    @Test
    public void loggingOutClearsTheSession() throws Exception {
        run(b -> b.loginSuccess("T2"));
        assertEquals("T2", MainApplication.getSessionId());
        // Called directly rather than through run, so the main looper has not yet run what
        // loginOut posted.
        call(() -> {
            bridge().loginOut();
            return null;
        });
        // The session is already cleared on the bridge thread itself, before any main-thread work
        // runs.
        assertEquals("", MainApplication.getSessionId());
        // A WebView may be touched only on the main thread: the bridge thread hands the load over
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
        ShadowLooper.idleMainLooper();
        assertEquals("javascript:localStorage.clear()", shadowOf(web).getLastLoadedUrl());
        // A bridge built on the screen alone, with no WebView, is called on the test thread and
        // must not throw.
        new BaseJsInterface(screen).loginOut(); // no web view to clear
        ShadowLooper.idleMainLooper();

        // reLogin: out of the app, back to the login page
        run(b -> b.loginSuccess("T3"));
        run(BaseJsInterface::reLogin);
        assertEquals("", MainApplication.getSessionId());
        // CLEAR_TASK is set on the login intent, so the screens behind it are dropped.
        assertTrue((next(LoginActivity.class).getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void homeAndBackCallsWalkHistoryThenClose() throws Exception {
        // Two entries give the WebView exactly one step back.
        shadowOf(web).pushEntryToHistory(PAGE);
        shadowOf(web).pushEntryToHistory(PAGE + "/detail");
        run(BaseJsInterface::goToHomePage);
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(screen.isFinishing());
        // Back at the first entry, the same call closes the screen instead of going back.
        run(BaseJsInterface::goToHomePage);
        assertTrue(screen.isFinishing());

        // backToMyDetail closes the screen and posts REFRESH_MY_PAGE
        Events listener = new Events();
        EventBus.getDefault().register(listener);
        try {
            // A fresh screen is needed, since the first one is already finishing.
            setUp();
            run(BaseJsInterface::backToMyDetail);
        } finally {
            // Unregistered in finally because the default EventBus is process-wide and would
            // otherwise keep delivering to this listener.
            EventBus.getDefault().unregister(listener);
        }
        assertTrue(screen.isFinishing());
        assertEquals(List.of("REFRESH_MY_PAGE"), listener.types);
    }

    public static class Events {
        final List<String> types = new ArrayList<>();

        @Subscribe
        public void on(MessageEvent event) {
            types.add(event.getType());
        }
    }
}
