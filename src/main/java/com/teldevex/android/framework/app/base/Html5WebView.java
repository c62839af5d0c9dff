/*
 * A platform WebView that turns on JavaScript and DOM storage in its constructor; both
 * constructors end in the two-argument one.
 */
package com.teldevex.android.framework.app.base;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 系统内核的 H5 WebView：开启 JavaScript 和 DOM 存储，页面内链接在本控件打开
 */
public class Html5WebView extends WebView {

    public Html5WebView(Context context) {
        this(context, null);
    }

    public Html5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this view instead of handing the URL
        // to another app.
        setWebViewClient(new WebViewClient());
    }
}
