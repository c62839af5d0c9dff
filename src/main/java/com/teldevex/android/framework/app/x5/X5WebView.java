/*
 * A WebView from the X5 SDK with JavaScript enabled; both constructors end in the two-argument
 * one. It also exposes a public listener field and interface for receiving page titles.
 */
package com.teldevex.android.framework.app.x5;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/**
 * X5 内核 WebView：开启 JavaScript（页面调用 mobile_android），页面标题可由监听器接收
 */
public class X5WebView extends WebView {

    public PageTitleReceivedListener mPageTitleReceivedListener;

    public X5WebView(Context context) {
        this(context, null);
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
    }

    public interface PageTitleReceivedListener {
        void onPageTitleReceived(String title);
    }
}
