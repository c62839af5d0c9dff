// Stand-in for the Umeng push SDK's com.umeng.message.UmengMessageHandler: where a received message
// is handed to the app, which shows the notification getNotification builds.
package com.umeng.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.umeng.message.entity.UMessage;

import java.util.concurrent.atomic.AtomicInteger;

public class UmengMessageHandler {
    private static final AtomicInteger nextNotificationId = new AtomicInteger(1);

    /** The notification to show for a message; null shows none. */
    public Notification getNotification(Context context, UMessage msg) {
        return null;
    }

    /** Hands a received message to the app: shows getNotification's notification, if any. */
    public void handleMessage(Context context, UMessage msg) {
        Notification notification = getNotification(context, msg);
        if (notification == null) {
            return;
        }
        NotificationManager manager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.notify(nextNotificationId.getAndIncrement(), notification);
        }
    }
}
