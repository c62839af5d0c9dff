/*
 * Shows a document in the X5 web view supplied by BaseWebViewActivity. start() puts the target URL
 * in the intent under WEB_URL, and initWebView reads it back: office-viewer links load directly,
 * and every other value becomes the query of the bundled pdf.html asset page. The page gets the
 * mobile_android JavaScript bridge, and its WebViewClient clears interruptKeyBack and re-enables
 * network images once a page finishes. A "GO_SHARE" event from the event bus triggers a
 * storage-permission request and then a share of the carried ShareBean, whose result comes back
 * through onActivityResult to UMShareAPI.
 */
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

public class SecondWebViewActivity extends BaseWebViewActivity implements View.OnClickListener {


    /**
     * Kept from initWebView so the WebViewClient callbacks can reach the same view's settings.
     */
    private X5WebView mWebView;

    private View mTitleLayout;

    /**
     * Intent extra key written by start() and read back in initWebView, once for the office check
     * and once for the URL itself.
     */
    public static final String WEB_URL = "WEB_URL";


    private RxPermissions rxPermissions;

    /**
     * 头像文件
     */
    private File avatarFile;

    /**
     * 拦截物理返回键
     */
    private boolean interruptKeyBack = false;


    @Override
    protected void initWebView(@NonNull X5WebView webView) {
        mWebView = webView;
        String url;
        //处理office文档
        if (isOfficeViewerUrl(getIntent().getStringExtra(WEB_URL))) {
            url = getIntent().getStringExtra(WEB_URL);
        } else {
            // Any other value is appended after '?' as-is, without encoding, so a missing extra
            // becomes the query text "null".
            url = "file:///android_asset/pdf.html?" + getIntent().getStringExtra(WEB_URL);
        }
        rxPermissions = new RxPermissions(this);
        Timber.v("initWebView::url: %s", url);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.addJavascriptInterface(new BaseJsInterface(this, mWebView), "mobile_android");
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
                // A finished page ends any back-key interception, so onKeyDown leaves later back
                // presses to the superclass.
                interruptKeyBack = false;
                mWebView.getSettings().setBlockNetworkImage(false);// 把图片加载放在最后来加载渲染
            }

        });
        mWebView.loadUrl(url);
    }

    private static boolean isOfficeViewerUrl(String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        return ("https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme))
                && uri.getUserInfo() == null
                && "view.officeapps.live.com".equalsIgnoreCase(uri.getHost());
    }

    @Override
    public View initCustomTitleLayout() {
        mTitleLayout = LayoutInflater.from(this).inflate(R.layout.app_webview_common_title, null);

        View titleLeftButton = mTitleLayout.findViewById(R.id.title_left_button);
        titleLeftButton.setOnClickListener(this);

        TextView titleCenterButton = mTitleLayout.findViewById(R.id.title_center_button);
        setTitle(titleCenterButton);
        // The top padding below equals the status bar height, because setStatusBar makes the bar
        // transparent and the title would otherwise draw under it.
        mTitleLayout.setVisibility(View.VISIBLE);
        //为状态栏留出空间
        mTitleLayout.setPadding(0, ScreenUtils.getStatusBarHeight(), 0, 0);

        return null;
    }


    @Override
    protected void setStatusBar() {
        // Alpha 0 makes the status bar fully transparent over the content.
        StatusBarUtil.setTranslucentForImageView(this, 0, null);

    }

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    @Override
    public void onClick(View v) {
        v.getId();

    }

    @Override//设置回退
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Finishes only while interruptKeyBack is set; the event is still passed to super
        // afterwards in either case.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && interruptKeyBack) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Static launcher that stores url under WEB_URL; WebFragment uses it to open notice details.
     */
    public static void start(Context context, String url) {
        Intent intent = new Intent(context, SecondWebViewActivity.class);
        intent.putExtra(WEB_URL, url);
        context.startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void goShare(MessageEvent event) {
        // Events of any other type are ignored; a GO_SHARE message must be a ShareBean or the cast
        // throws ClassCastException.
        if ("GO_SHARE".equals(event.getType())) {
            ShareBean shareBean = (ShareBean) event.getMessage();
            PermissionUtil.requestStorage(new PermissionUtil.AbstractRequestPermission() {
                @Override
                public void onRequestPermissionSuccess(int requestCode) {
                    // The share call appears only in the permission-granted callback.
                    UmengShareUtil.share(SecondWebViewActivity.this, shareBean);
                }
            }, new RxPermissions(this));

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the Umeng share SDK so it receives the outcome of screens it
        // launched while sharing.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
