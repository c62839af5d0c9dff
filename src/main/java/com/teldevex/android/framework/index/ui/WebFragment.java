/*
 * Hosts a lazily loaded web page inside a BaseWebViewFragment. newInstance stores the URL in the
 * arguments, and initWebView reads it and installs the mobile_android bridge and a WebViewClient
 * that keeps same-host links in the view and sends others to an external handler. The page itself
 * loads only when onFragmentFirstVisible fires, after cookies are synced. A "DETAIL_ID" event
 * opens the matching notice in SecondWebViewActivity with the stored auth token.
 */
package com.teldevex.android.framework.index.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;

import com.teldevex.android.framework.app.base.BaseJsInterface;
import com.teldevex.android.framework.app.base.BaseWebViewFragment;
import com.teldevex.android.framework.app.core.constant.AppEnvConstants;
import com.teldevex.android.framework.app.util.MessageEvent;
import com.teldevex.android.framework.app.x5.X5WebView;
import com.teldevex.android.framework.index.util.CookieUtil;
import com.galmetra.android.mc.comp.util.TbcSharedPreferences;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WebFragment extends BaseWebViewFragment {

    private X5WebView mWebView;

    /**
     * Set in initWebView from the arguments and loaded later in onFragmentFirstVisible.
     */
    private String mUrl;

    final public static String WEB_URL = "WEB_URL";

    /**
     * 创建fragment实例
     */
    public static WebFragment newInstance(String url) {
        // initWebView reads the URL from these arguments, so a fragment built without this method
        // has null arguments there.
        WebFragment webFragment = new WebFragment();
        Bundle bundle = new Bundle();
        bundle.putString(WEB_URL, url);
        webFragment.setArguments(bundle);
        return webFragment;
    }


    @Override
    protected void initWebView(@NonNull X5WebView webView) {
        mWebView = webView;
        mUrl = getArguments().getString(WEB_URL);
        //js 交互
        mWebView.addJavascriptInterface(new BaseJsInterface(getActivity(), mWebView), "mobile_android");
        //代理监听
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // 本站链接在页内打开，外站链接交给浏览器，不带 js 交互
                if (AppEnvConstants.host.equals(Uri.parse(url).getAuthority())) {
                    webView.loadUrl(url);
                } else {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
                return true;
            }

            @Override
            public void onLoadResource(WebView webView, String url) {
                super.onLoadResource(webView, url);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
            }
        });

    }


    @Override
    protected void onFragmentFirstVisible() {
        // fragment可见时,加载网页
        if (mWebView != null) {
            // Skipped if initWebView has not yet supplied the view; cookies for mUrl are synced
            // before the request is issued.
            CookieUtil.syncCookie(getContext(), mUrl, false);
            mWebView.loadUrl(mUrl);
            Log.e("WebFragment ", mUrl);
        }
    }



    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getDetailId(MessageEvent event) {
        if ("DETAIL_ID".equals(event.getType())) {
            // For message 42 the URL is baseUrl + "antb-mobile/#/notice/detail_42?auth_token="
            // followed by the saved token, or nothing after "=" if none is saved. The token
            // therefore sits inside the '#' fragment.
            SecondWebViewActivity.start(getActivity(), AppEnvConstants.baseUrl+"antb-mobile/#/notice/detail_" + event.getMessage().toString() +
                    "?auth_token=" + TbcSharedPreferences.get("auth_token", ""));
        }

    }
}
