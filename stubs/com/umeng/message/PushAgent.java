// Stand-in for the Umeng push SDK's com.umeng.message.PushAgent: holds the app's push handlers and
// gives a device token made on the device. No push server stands behind it; it makes no network call.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushAgent {
    private static final String PREFS = "umeng_push_stand_in";
    private static final String KEY_DEVICE_TOKEN = "device_token";

    private static PushAgent instance;

    private final Context context;
    private UmengMessageHandler messageHandler;
    private UmengNotificationClickHandler notificationClickHandler;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        this.messageHandler = handler;
    }

    /** The handler a received message is handed to (UmengMessageHandler.handleMessage). */
    public UmengMessageHandler getMessageHandler() {
        return messageHandler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        this.notificationClickHandler = handler;
    }

    /** The handler a clicked notification's message is handed to (UmengNotificationClickHandler.handleMessage). */
    public UmengNotificationClickHandler getNotificationClickHandler() {
        return notificationClickHandler;
    }

    /**
     * Answers at once, on the calling thread, with this device's token: a random UUID made on the
     * first registration and kept in the app's SharedPreferences, so it is the same on every start.
     */
    public void register(IUmengRegisterCallback callback) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString(KEY_DEVICE_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            if (!prefs.edit().putString(KEY_DEVICE_TOKEN, token).commit()) {
                if (callback != null) {
                    callback.onFailure("save_failed", "could not keep the device token");
                }
                return;
            }
        }
        if (callback != null) {
            callback.onSuccess(token);
        }
    }
}
