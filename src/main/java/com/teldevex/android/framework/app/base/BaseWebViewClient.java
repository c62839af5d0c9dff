/*
 * WebViewClient subclass whose only override, onPageFinished, defers straight to the superclass.
 */
package com.teldevex.android.framework.app.base;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class BaseWebViewClient extends WebViewClient {

    public BaseWebViewClient() {
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
    }
}
