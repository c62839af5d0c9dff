/*
 * Builds the system notification for incoming Umeng push messages. The custom JSON payload is
 * parsed into PushCustomEntity only to decide whether to build anything. The title and text come
 * from the message itself, with the app logo, a fixed accent colour, vibration and auto-cancel on
 * tap.
 */
package com.teldevex.android.framework.push;

import android.app.Notification;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v7.app.NotificationCompat;

import com.google.gson.Gson;
import com.teldevex.android.framework.R;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

public class CustomMessageHandler extends UmengMessageHandler {
    @Override
    public Notification getNotification(Context context, UMessage uMessage) {
        PushCustomEntity entity = new Gson().fromJson(uMessage.custom, PushCustomEntity.class);
        // Gson yields null for a null or empty custom payload, so such messages get a null
        // notification from this method.
        if (entity == null){
            return null;
        } else {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

            return builder.setContentTitle(uMessage.title)
                    .setContentText(uMessage.text)
                    .setWhen(System.currentTimeMillis())
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),R.mipmap.app_logo))
                    .setSmallIcon(R.mipmap.app_logo)
                    .setColor(Color.parseColor("#199AE2"))
                    .setAutoCancel(true)
                    .setDefaults(Notification.DEFAULT_VIBRATE)
                    .build();
        }
    }
}
