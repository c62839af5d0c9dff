/*
 * Landing screen for a tapped push notification. onMessage parses the notification's JSON body,
 * builds an offline URL from an optional redirect path, opens LoginActivity with it, marks
 * isFromPush and finishes, so this screen only passes the user through.
 */
package com.teldevex.android.framework.index.ui;

import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.teldevex.android.framework.LoginActivity;
import com.teldevex.android.framework.R;
import com.teldevex.android.framework.app.util.StatusBarUtil;
import com.teldevex.android.framework.push.PushOfflineBean;
import com.umeng.message.UmengNotifyClickActivity;

/**
 * 消息推送点击之后跳转的界面
 */
public class MiPushActivity extends UmengNotifyClickActivity {

    /**
     * Static and shared across the process; it is set to true once a push has opened the app.
     */
    public static Boolean isFromPush = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucentForImageView(MiPushActivity.this, 0, null);

        setContentView(R.layout.activity_mi_push);
    }

    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);


        // The "body" extra carries the notification payload as a JSON string.
        String miPushBack = intent.getStringExtra("body");

        Gson gson = new Gson();

        // Gson returns null for a null string, which the null checks below cover.
        PushOfflineBean pushOfflineBean = gson.fromJson(miPushBack, PushOfflineBean.class);

        String offlineUrl = LoginActivity.OFFLINE_URL;
        // 没有消息体或跳转路径时打开离线首页
        if (pushOfflineBean != null && pushOfflineBean.getBody() != null && pushOfflineBean.getBody().getCustom() != null
                && pushOfflineBean.getBody().getCustom().getRedirectPath() != null) {
            // The redirect path is appended as is, so OFFLINE_URL plus "/order/1" gives
            // OFFLINE_URL + "/order/1".
            offlineUrl = LoginActivity.OFFLINE_URL + pushOfflineBean.getBody().getCustom().getRedirectPath();
        }

        // An empty string is passed as LoginActivity's second argument.
        LoginActivity.start(MiPushActivity.this, "", offlineUrl);

        isFromPush = true;

        // Finishing removes this screen from the back stack once LoginActivity has been started.
        finish();
    }
}
