/*
 * Service whose creation runs QbSdk pre-initialization with itself as context, before the base
 * onCreate; binding returns null.
 */
package com.teldevex.android.framework.app.x5;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.tencent.smtt.sdk.QbSdk;

public class FirstLoadingX5Service extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        QbSdk.preInit(this);
        super.onCreate();
    }

}
