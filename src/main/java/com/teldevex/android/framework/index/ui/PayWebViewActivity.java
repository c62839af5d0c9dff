package com.teldevex.android.framework.index.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.teldevex.android.framework.R;
import com.teldevex.android.framework.app.base.BaseJsInterface;
import com.teldevex.android.framework.app.base.BaseWebViewActivity;
import com.teldevex.android.framework.app.util.MessageEvent;
import com.teldevex.android.framework.app.util.PermissionUtil;
import com.teldevex.android.framework.app.util.StatusBarUtil;
import com.teldevex.android.framework.app.x5.X5WebView;
import com.teldevex.android.framework.index.domain.ShareBean;
import com.teldevex.android.framework.index.util.ScreenUtils;
import com.teldevex.android.framework.index.util.UmengShareUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.socialize.UMShareAPI;

import java.io.File;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class PayWebViewActivity extends BaseWebViewActivity implements View.OnClickListener {

    /**
     * Same "WEB_URL" key string that MainWebViewActivity uses.
     */
    public static final String WEB_URL = "WEB_URL";

    /**
     * 点击返回键，是否需要处理
     */
    private boolean interruptKeyBack = false;

    private View mTitleLayout;

    private X5WebView mWebView;


    @Override
    protected void initWebView(@NonNull X5WebView webView) {
        // Stored before the client is set because its callbacks refer to mWebView.
        mWebView = webView;

        String url = getIntent().getStringExtra(WEB_URL);

        rxPermissions = new RxPermissions(this);

        Timber.v("initWebView::url: %s", url);

        // Page scripts reach BaseJsInterface as mobile_android.
        mWebView.addJavascriptInterface(
                new BaseJsInterface(PayWebViewActivity.this, mWebView),
                "mobile_android");

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onLoadResource(WebView webView, String url) {
                super.onLoadResource(webView, url);

                Timber.v("onLoadResource::url %s", url);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                Timber.v("onPageFinished::url: %s", url);
                super.onPageFinished(webView, url);

                // Cleared after every finished page, so back takes the default path until the flag
                // is set again.
                interruptKeyBack = false;

                // Makes sure remote images are allowed once the page has finished.
                mWebView.getSettings().setBlockNetworkImage(false);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    // 微信或支付宝支付链接交给对应应用打开
                    if (url.startsWith("weixin://") || url.startsWith("alipays://")) {
                        // The payment scheme URL is handed to whatever app handles it through
                        // ACTION_VIEW.
                        Intent intent = new Intent();

                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);

                        return true;
                    }
                } catch (Exception e) {
                    //防止crash (如果手机上没有对应应用)，也不在网页中加载该链接
                    return true;
                }

                // Links of every other scheme get the default handling.
                return super.shouldOverrideUrlLoading(view, url);
            }

        });

        mWebView.loadUrl(url);
    }

    /**
     * 创建自定义标题布局（未返回给页面使用）
     */
    @Override
    public View initCustomTitleLayout() {
        // Inflated without a parent, so layout params come only from the layout file.
        mTitleLayout = LayoutInflater.from(this).inflate(R.layout.app_webview_common_title, null);

        // The left button's clicks go to onClick, which handles no ids.
        mTitleLayout.findViewById(R.id.title_left_button).setOnClickListener(this);

        // The center text view is passed to setTitle.
        setTitle((TextView) mTitleLayout.findViewById(R.id.title_center_button));

        mTitleLayout.setVisibility(View.VISIBLE);

        // Top padding equal to the status bar height keeps the title content below a translucent
        // status bar.
        mTitleLayout.setPadding(0, ScreenUtils.getStatusBarHeight(), 0, 0);

        // Returns null, so the base class receives no title view.
        return null;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
        }
    }

    @Override
    protected void setStatusBar() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null);
    }

    @Override
    protected boolean isEventBusEnabled() {
        // Returning true lets goShare receive MessageEvent posts.
        return true;
    }

    /**
     * 监听物理返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // While interruptKeyBack is set, back on key-down finishes the activity, and the event is
        // still passed to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK &&
                event.getAction() == KeyEvent.ACTION_DOWN &&
                interruptKeyBack) {

            finish();
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Launches this activity with the URL as the WEB_URL extra.
     */
    public static void start(Context context, String url) {
        Intent intent = new Intent(context, PayWebViewActivity.class);

        intent.putExtra(WEB_URL, url);

        context.startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void goShare(MessageEvent event) {
        // Only events of type GO_SHARE are handled, and their message must be a ShareBean.
        if ("GO_SHARE".equals(event.getType())) {
            final ShareBean shareBean = (ShareBean) event.getMessage();

            PermissionUtil.requestStorage(new PermissionUtil.AbstractRequestPermission() {
                @Override
                public void onRequestPermissionSuccess(int code) {
                    // Runs only after storage permission has been granted.
                    UmengShareUtil.share(PayWebViewActivity.this, shareBean);
                }
            }, new RxPermissions(this));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Passes the result to UMShareAPI so the share SDK can finish its callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    private RxPermissions rxPermissions;
    private File avatarFile;
}
