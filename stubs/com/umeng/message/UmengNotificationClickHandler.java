// Stand-in for the Umeng push SDK's com.umeng.message.UmengNotificationClickHandler: where a clicked
// notification's message is handed to the app; a custom action goes to dealWithCustomAction.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {
    /** The message's action name (its "after_open") for a custom action. */
    private static final String GO_CUSTOM = "go_custom";

    /** Hands a clicked message to the app; only the custom action is handled. */
    public void handleMessage(Context context, UMessage msg) {
        if (GO_CUSTOM.equals(msg.after_open)) {
            dealWithCustomAction(context, msg);
        }
    }

    public void dealWithCustomAction(Context context, UMessage msg) {
    }
}
