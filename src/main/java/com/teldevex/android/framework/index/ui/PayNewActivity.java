package com.teldevex.android.framework.index.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldevex.android.framework.R;
import com.teldevex.android.framework.app.base.BaseAppCompatActivity;
import com.teldevex.android.framework.app.base.BaseJsInterface;
import com.teldevex.android.framework.app.util.MessageEvent;
import com.teldevex.android.framework.app.util.PermissionUtil;
import com.teldevex.android.framework.app.x5.X5WebView;
import com.teldevex.android.framework.index.domain.ShareBean;
import com.teldevex.android.framework.index.util.UmengShareUtil;
import com.galmetra.android.mc.character.StringUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.socialize.UMShareAPI;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class PayNewActivity extends BaseAppCompatActivity {

    /**
     * View fields bound in onCreate after setContentView.
     */
    RelativeLayout titleLayout;
    X5WebView payNewWeb;
    ImageView backImg;
    ProgressBar progressBar;
    TextView titleText;

    /**
     * Its value is the same "WEB_URL" string that the other web activities use as their URL key.
     */
    public static final String NEW_WEB_URL = "WEB_URL";
    public static final String NEW_WEB_TITLE = "NEW_WEB_TITLE";

    /**
     * 点击返回键，是否需要处理
     */
    private boolean interruptKeyBack = false;

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_new);
        String TAG = "LoginAcitvity ";
        Log.e(TAG, "---------------------------3" );

        // Both extras are written by start.
        String url = getIntent().getStringExtra(NEW_WEB_URL);

        String title = getIntent().getStringExtra(NEW_WEB_TITLE);

        rxPermissions = new RxPermissions(this);

        Timber.v("initWebView::url: %s", url);


        // Views are looked up only after setContentView has inflated activity_pay_new.
        payNewWeb = (X5WebView) findViewById(R.id.pay_new_web);
        progressBar = (ProgressBar) findViewById(R.id.pay_new_progressbar);
        titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
        titleText = (TextView) findViewById(R.id.pay_new_web_title);
        backImg = (ImageView) findViewById(R.id.new_pay_web_back_img);
        // The back icon closes the activity instead of going back in the page's history.
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayNewActivity.this.finish();
            }
        });

        // An empty or missing title hides the whole title bar.
        if(StringUtils.isNotEmpty(title)){
            titleText.setText(title);
        }else{
            titleLayout.setVisibility(View.GONE);
        }

        // DOM storage and the app cache in the app's cache directory let pages keep local data
        // between loads.
        payNewWeb.getSettings().setDomStorageEnabled(true);

        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();

        payNewWeb.getSettings().setAppCachePath(appCachePath);

        payNewWeb.getSettings().setAppCacheEnabled(true);


        // Progress updates drive progressBar through ProgressBarWebChromeClient.
        payNewWeb.setWebChromeClient(new ProgressBarWebChromeClient());




        // Exposes BaseJsInterface to page scripts as mobile_android, bound to this activity and
        // payNewWeb.
        payNewWeb.addJavascriptInterface(
                new BaseJsInterface(PayNewActivity.this, payNewWeb),
                "mobile_android");

        payNewWeb.setWebViewClient(new WebViewClient() {

            @Override
            public void onLoadResource(WebView webView, String url) {
                super.onLoadResource(webView, url);

                Timber.v("onLoadResource::url %s", url);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                Timber.v("onPageFinished::url: %s", url);
                super.onPageFinished(webView, url);

                // Cleared after every finished page, so the back key takes the default path until
                // the flag is set again.
                interruptKeyBack = false;

                // Makes sure remote images are allowed once the page has finished.
                payNewWeb.getSettings().setBlockNetworkImage(false);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    // 微信或支付宝支付链接交给对应应用打开
                    if (url.startsWith("weixin://") || url.startsWith("alipays://")) {
                        // An ACTION_VIEW intent with the payment scheme URL lets the matching app
                        // handle the payment.
                        Intent intent = new Intent();

                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);

                        // Returning true keeps the view from trying to load the custom scheme.
                        return true;
                    }
                } catch (Exception e) {
                    //防止crash (如果手机上没有对应应用)，也不在网页中加载该链接
                    return true;
                }

                // Links of every other scheme get the client's default handling.
                return super.shouldOverrideUrlLoading(view, url);
            }

        });

        payNewWeb.loadUrl(url);
    }

    /**
     * Passing an empty title makes onCreate hide the title bar.
     */
    public static void start(Context context, String title, String url) {
        Intent intent = new Intent(context, PayNewActivity.class);

        intent.putExtra(NEW_WEB_URL, url);
        intent.putExtra(NEW_WEB_TITLE, title);

        context.startActivity(intent);
    }

    /**
     * Runs on the main thread because isEventBusEnabled returns true; only events of type GO_SHARE
     * are handled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void goShare(MessageEvent event) {
        if ("GO_SHARE".equals(event.getType())) {
            // The event message is cast to ShareBean, so a GO_SHARE event must carry one.
            final ShareBean shareBean = (ShareBean) event.getMessage();

            PermissionUtil.requestStorage(new PermissionUtil.AbstractRequestPermission() {
                @Override
                public void onRequestPermissionSuccess(int code) {
                    // Sharing starts only after storage permission has been granted.
                    UmengShareUtil.share(PayNewActivity.this, shareBean);
                }
            }, new RxPermissions(this));
        }
    }

    /**
     * X5webview进度条
     */
    private class ProgressBarWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar is hidden, and no code in this class shows it again.
            if (progressBar != null) {
                progressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, newProgress);
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Passes the result to UMShareAPI so the share SDK can finish its callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 监听物理返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // While interruptKeyBack is set, back on key-down finishes the activity, and the event
        // still goes to the base class afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK &&
                event.getAction() == KeyEvent.ACTION_DOWN &&
                interruptKeyBack) {

            finish();
        }

        return super.onKeyDown(keyCode, event);
    }

    private RxPermissions rxPermissions;
}
