/*
 * Displays a document URL in an X5 web view under a plain title bar, with a spinning loading
 * animation shown while pages load. start() passes the URL and an optional title as intent extras.
 * onCreate reads them, loads office-viewer URLs directly, wraps anything else as the query of the
 * bundled pdf.html asset, and shows the title only when it is non-empty. The mobile_android
 * JavaScript bridge is attached before loading, the WebChromeClient toggles the loading overlay
 * from progress reports, and both the back text and the hardware back key finish the activity. A
 * "GO_SHARE" event leads to a storage-permission request and a Umeng share, with results forwarded
 * in onActivityResult.
 */
package com.teldevex.android.framework.index.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldevex.android.framework.R;
import com.teldevex.android.framework.app.base.BaseAppCompatActivity;
import com.teldevex.android.framework.app.base.BaseJsInterface;
import com.teldevex.android.framework.app.util.MessageEvent;
import com.teldevex.android.framework.app.util.PermissionUtil;
import com.teldevex.android.framework.app.util.StatusBarUtil;
import com.teldevex.android.framework.app.x5.X5WebView;
import com.teldevex.android.framework.index.domain.ShareBean;
import com.teldevex.android.framework.index.util.UmengShareUtil;
import com.galmetra.android.mc.character.StringUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.umeng.socialize.UMShareAPI;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//string url 和 title
public class TitleWebViewActivity extends BaseAppCompatActivity {

    /**
     * Found in the inflated layout rather than handed over by a base class; package-private.
     */
    X5WebView mWebView;

    private ImageView mMiddleLoadingView;
    private View mMiddleLoadingLayout;
    private AnimationDrawable loadingAnim;
    /**
     * Private keys, so callers must go through start() to set the URL and title.
     */
    private static final String WEB_URL = "WEB_URL";
    private static final String WEB_TITLE = "WEB_TITLE";
    //标题
    private TextView titleText;
    //返回
    private TextView backText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_title_web_view);
        backText = findViewById(R.id.title_web_back);
        titleText = findViewById(R.id.title_web_text);
        mWebView = findViewById(R.id.title_web);
        //这里处理用户体验，让加载等待中的转圈出现
        mMiddleLoadingLayout = findViewById(R.id.title_web_middle_loading_layout);
        mMiddleLoadingView = findViewById(R.id.title_web_middle_loading_view);
        mMiddleLoadingView.setImageResource(R.drawable.middle_loading_anim_list);
        // The cast requires middle_loading_anim_list to inflate as an AnimationDrawable; the
        // progress callback starts and stops this same instance.
        loadingAnim = (AnimationDrawable) mMiddleLoadingView.getDrawable();
        //js 交互
        mWebView.addJavascriptInterface(new BaseJsInterface(this, mWebView), "mobile_android");
        String url;
        //处理office文档
        if (isOfficeViewerUrl(getIntent().getStringExtra(WEB_URL))) {
            url = getIntent().getStringExtra(WEB_URL);
        } else {
            // A missing extra is concatenated as the text "null", so the asset page always
            // receives some query.
            url = "file:///android_asset/pdf.html?" + getIntent().getStringExtra(WEB_URL);
        }
        mWebView.loadUrl(url);
        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        String title = getIntent().getStringExtra(WEB_TITLE);
        // A null or empty title leaves the layout's own text in place.
        if (StringUtils.isNotEmpty(title)) {
            titleText.setText(title);
        }
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Every progress report restarts the animation and shows the overlay; at 100 it is
                // hidden and stopped in the same call. For example, reports 10, 60, 100 end with
                // it hidden, while a later report below 100 shows it again.
                if (loadingAnim != null) {
                    loadingAnim.start();
                    mMiddleLoadingLayout.setVisibility(View.VISIBLE);
                    if (newProgress == 100) {
                        mMiddleLoadingLayout.setVisibility(View.GONE);
                        loadingAnim.stop();
                    }
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    /**
     * Same test as in SecondWebViewActivity: http or https, no user-info, and a host equal to the
     * viewer host ignoring case; null gives false.
     */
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
    protected boolean isEventBusEnabled() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void goShare(MessageEvent event) {
        // Other event types are ignored; the message must be a ShareBean for the cast to succeed.
        if ("GO_SHARE".equals(event.getType())){
            ShareBean shareBean = (ShareBean) event.getMessage();
            PermissionUtil.requestStorage(new PermissionUtil.AbstractRequestPermission() {
                @Override
                public void onRequestPermissionSuccess(int requestCode) {
                    // Reached only after storage permission is granted, from the success callback.
                    UmengShareUtil.share(TitleWebViewActivity.this,shareBean);
                }
            }, new RxPermissions(this) );

        }
    }


    /**
     * title may be null or empty, in which case onCreate keeps the layout's default title text.
     */
    public static void start(Context context, String url, String title) {
        Intent intent = new Intent(context, TitleWebViewActivity.class);
        intent.putExtra(WEB_URL, url);
        intent.putExtra(WEB_TITLE, title);
        context.startActivity(intent);
    }

    @Override
    protected void setStatusBar() {
        // Makes the status bar fully transparent over the layout.
        StatusBarUtil.setTranslucentForImageView(this, 0, null);
    }

    @Override//设置回退
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Unlike SecondWebViewActivity, every back press finishes the activity here, with no flag
        // involved, and the event still goes to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Lets the Umeng share SDK receive the results of activities it started during a share.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }


}
