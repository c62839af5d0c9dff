package com.teldevex.android.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.teldevex.android.framework.app.base.BaseJsInterface;
import com.teldevex.android.framework.app.x5.X5WebView;
import com.teldevex.android.framework.index.IndexActivity;
import com.teldevex.android.framework.login.ui.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    public static ShadowWebView web(Activity activity, int id) {
        return shadowOf((WebView) ((X5WebView) activity.findViewById(id)).getView());
    }

    @Test
    public void welcomeHandsOnToLoginWhichLoadsItsPageWithTheBridge() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        ShadowWebView page = web(login, R.id.base_tbc_webview);
        assertEquals(LoginActivity.OFFLINE_URL, page.getLastLoadedUrl());
        assertNotNull(page.getJavascriptInterface("mobile_android"));
    }

    @Test
    public void loginSavesTheSessionAndGoesHome() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        BaseJsInterface bridge = (BaseJsInterface) web(login, R.id.base_tbc_webview).getJavascriptInterface("mobile_android");

        bridge.loginSuccess("token-1");
        assertEquals("token-1", MainApplication.getSessionId());

        bridge.goToHomePage();
        assertEquals(IndexActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }
}
