/*
 * Handles taps on push notifications that carry a custom action. It opens nothing: it only logs
 * the message's custom payload through Timber.
 */
package com.teldevex.android.framework.push;

import android.content.Context;

import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import timber.log.Timber;

public class CustomNotificationClickHandler extends UmengNotificationClickHandler {
    /**
     * 处理自定义动作回调
     *
     * @param context 系统上下文
     * @param msg     推送消息
     */
    @Override
    public void dealWithCustomAction(final Context context, final UMessage msg) {
        Timber.i("UmengNotificationClickHandler---->dealWithCustomAction----> msg.custom: %s", msg.custom);
    }

}
