/*
 * Exercises the app's push wiring against PushAgent under Robolectric. It covers the handlers
 * installed on the agent singleton, the device token the agent persists, the notification built
 * for a received message, the logging of a custom click action, and MiPushActivity's redirect into
 * LoginActivity. Messages are built from JSON in the body-wrapped shape that UMessage reads.
 */
package com.teldevex.android.framework.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.teldevex.android.framework.LoginActivity;
import com.teldevex.android.framework.R;
import com.teldevex.android.framework.app.base.BaseJsInterface;
import com.teldevex.android.framework.index.ui.MiPushActivity;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Wraps the given JSON text as the message's body. A custom value that is an object ends up in
     * UMessage.custom as its JSON text, and a missing field ends up as null.
     */
    private static UMessage message(String body) throws Exception {
        return new UMessage(new JSONObject("{\"body\":" + body + "}"));
    }

    @Test
    public void startRegistersHandlersAndSavesTheDeviceToken() {
        // getInstance returns one agent per process, so these handlers are whatever the app set on
        // it before the test body runs.
        PushAgent agent = PushAgent.getInstance(app);
        assertTrue(agent.getMessageHandler() instanceof CustomMessageHandler);
        assertTrue(agent.getNotificationClickHandler() instanceof CustomNotificationClickHandler);

        // A one-element array lets the anonymous callback write back its result, since it can only
        // capture effectively final locals. register answers synchronously on this thread, so the
        // array is filled before the assertion.
        String[] token = new String[1];
        agent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                token[0] = deviceToken;
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
            }
        });
        assertNotNull(token[0]);
        // The token is kept in SharedPreferences, so a later reader such as BaseJsInterface is
        // expected to return the same value.
        assertEquals(token[0], new BaseJsInterface(null).getDeviceToken());
    }

    @Test
    public void onlyAMessageWithACustomPayloadShowsTheNotification() throws Exception {
        ShadowNotificationManager notifications =
                shadowOf((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE));
        PushAgent agent = PushAgent.getInstance(app);

        // handleMessage shows a notification only when getNotification returns non-null, and
        // numbers each one from a counter that starts at 1.
        agent.getMessageHandler().handleMessage(app,
                message("{\"title\":\"新公告\",\"text\":\"招标公告已发布\",\"custom\":{\"id\":\"7\"}}"));
        assertEquals(1, notifications.size());
        Notification n = notifications.getAllNotifications().get(0);
        assertEquals("新公告", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("招标公告已发布", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(R.mipmap.app_logo, n.getSmallIcon().getResId());
        assertNotNull(n.getLargeIcon());
        assertEquals(0xFF199AE2, n.color);
        // The auto-cancel flag makes tapping the notification dismiss it.
        assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);

        // Without a custom payload the expected result is no notification, so the count stays at
        // one.
        agent.getMessageHandler().handleMessage(app, message("{\"title\":\"t\",\"text\":\"x\"}"));
        assertEquals(1, notifications.size());
    }

    @Test
    public void aCustomActionClickIsLogged() throws Exception {
        // An after_open of go_custom is the only action the base handler routes to
        // dealWithCustomAction. Here custom is a plain string rather than an object.
        PushAgent.getInstance(app).getNotificationClickHandler().handleMessage(app,
                message("{\"after_open\":\"go_custom\",\"custom\":\"open-notice-7\"}"));
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log ->
                log.msg.contains("dealWithCustomAction") && log.msg.contains("open-notice-7")));
    }

    @Test
    public void miPushOpensTheOfflinePageAtTheRedirectPath() {
        // isFromPush is static and outlives each test, so it is reset before checking that the
        // activity sets it.
        MiPushActivity.isFromPush = false;
        Intent intent = new Intent(app, MiPushActivity.class)
                .putExtra("body", "{\"body\":{\"custom\":{\"redirectPath\":\"#/notice/detail_7\"}}}");
        MiPushActivity activity = Robolectric.buildActivity(MiPushActivity.class, intent).setup().get();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(LoginActivity.OFFLINE_URL + "#/notice/detail_7", next.getStringExtra(LoginActivity.WEB_URL));
        assertTrue(MiPushActivity.isFromPush);
        assertTrue(activity.isFinishing());

        // No body: the offline home page
        activity = Robolectric.buildActivity(MiPushActivity.class, new Intent(app, MiPushActivity.class)).setup().get();
        assertEquals(LoginActivity.OFFLINE_URL, shadowOf(activity).getNextStartedActivity().getStringExtra(LoginActivity.WEB_URL));
    }
}
