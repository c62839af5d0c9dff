/*
 * Application start-up wiring. onCreate stores the instance, initialises preferences and then
 * restores the saved environment from them; that order matters because initAppEnv and the session
 * accessors read preferences. It then starts the first-loading service, registers push handlers,
 * and registers a receiver that logs the app out on the "byk_broadcast_logout" action. The session
 * id is kept in preferences under "auth_token", so it survives restarts until it is removed.
 */
package com.teldevex.android.framework;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.google.gson.Gson;
import com.teldevex.android.framework.app.core.constant.AppEnvConstants;
import com.teldevex.android.framework.app.core.domain.AppEnv;
import com.teldevex.android.framework.app.util.ApplicationUtil;
import com.teldevex.android.framework.app.util.LoginLocalDataSource;
import com.teldevex.android.framework.app.x5.FirstLoadingX5Service;
import com.teldevex.android.framework.login.domain.User;
import com.teldevex.android.framework.push.CustomMessageHandler;
import com.teldevex.android.framework.push.CustomNotificationClickHandler;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.comp.util.TbcSharedPreferences;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import timber.log.Timber;

public class MainApplication extends Application {

    /**
     * Assigned in onCreate; getInstance returns null before that.
     */
    private static MainApplication instance;

    public static MainApplication getInstance() {
        return instance;
    }

    /**
     * 会话即页面 loginSuccess 保存的 auth_token
     */
    public static String getSessionId() {
        // Returns "" when no session has been saved.
        return TbcSharedPreferences.get("auth_token", "");
    }

    public static void setSessionId(String sessionId) {
        // A null session id removes the key, because save treats null as a removal.
        TbcSharedPreferences.save("auth_token", sessionId);
    }

    public static User getUserInfo() {
        return LoginLocalDataSource.getUserInfoSp();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        TbcSharedPreferences.init(this);
        Timber.plant(new Timber.DebugTree());
        initAppEnv();
        startService(new Intent(this, FirstLoadingX5Service.class));
        initPush();

        // 登录过期（403）时退出登录
        BroadcastReceiver logoutReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ApplicationUtil.logoutApp(context);
            }
        };
        IntentFilter filter = new IntentFilter("byk_broadcast_logout");
        // The flagged overload exists from API 33, and RECEIVER_NOT_EXPORTED keeps broadcasts from
        // other apps out; older versions use the plain registration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(logoutReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(logoutReceiver, filter);
        }
    }

    /**
     * 恢复环境列表中保存的环境
     */
    private void initAppEnv() {
        // The saved value is the JSON of an AppEnv. When it is blank, host and baseUrl keep their
        // current values.
        String envJson = TbcSharedPreferences.get("CURRENT_ENV", "");
        if (StringUtils.isNotBlank(envJson)) {
            AppEnv appEnv = new Gson().fromJson(envJson, AppEnv.class);
            AppEnvConstants.host = appEnv.getHost();
            AppEnvConstants.baseUrl = "http://" + AppEnvConstants.host + "/";
        }
    }

    private void initPush() {
        PushAgent pushAgent = PushAgent.getInstance(this);
        pushAgent.setMessageHandler(new CustomMessageHandler());
        pushAgent.setNotificationClickHandler(new CustomNotificationClickHandler());
        pushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                // The device token is kept under "device_token"; a failed registration is only
                // logged.
                TbcSharedPreferences.save("device_token", deviceToken);
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                Timber.w("push register failed: %s %s", errorCode, errorMessage);
            }
        });
    }
}
