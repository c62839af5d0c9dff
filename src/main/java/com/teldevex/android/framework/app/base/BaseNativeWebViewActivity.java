/*
 * Hosts an Html5WebView in a fixed layout with a replaceable title bar and an optional bottom bar.
 * Load progress shows as either a top progress bar or a centered frame animation. Subclasses set
 * up the web view in initWebView, and the TextView returned by showPageTitle receives each page's
 * title. The chrome client swaps the web view for a fullscreen landscape custom view, such as
 * HTML5 video, which hideCustomView or the back key undoes. Back first leaves fullscreen, then
 * steps back in history, then finishes.
 */
package com.teldevex.android.framework.app.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldevex.android.framework.R;

/**
 * webview基类
 */
public abstract class BaseNativeWebViewActivity extends BaseAppCompatActivity {

    protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    private FrameLayout fullscreenContainer;
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private LocalBroadcastReceiver localReceiver;
    private Html5WebView mWebView;
    private ProgressBar mProgressBar;
    private TextView mStandardTextView;//默认样式title
    private ImageView mMiddleLoadingView;
    /**
     * Private and never reassigned, so onCreate and onProgressChanged always take the progress-bar
     * branch.
     */
    private boolean isMiddleProgress = false;//是否使用中间加载动画样式，true-使用风车转动样式，false-使用默认的进度条样式
    private AnimationDrawable loadingAnim;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The superclass setter installs the base layout, which holds the title and bottom
        // containers, the web view and both loading views.
        super.setContentView(R.layout.base_native_webview);

        RelativeLayout titleLayout = findViewById(R.id.base_tbc_webview_title_ll);
        RelativeLayout bottomLayout = findViewById(R.id.base_tbc_webview_bottom_ll);
        // A subclass returns a view here to replace the standard title. With the default null, the
        // standard title is inflated instead.
        if (initCustomTitleLayout() == null) {
            titleLayout.addView(initStandardTitleLayout());
            // This runs after the inflate, so the default showPageTitle returns the TextView that
            // initStandardTitleLayout has just stored.
            setTitle(showPageTitle());
        } else {
            titleLayout.addView(initCustomTitleLayout());
            setTitle(showPageTitle());
        }

        if (initBottomLayout() != null) {
            bottomLayout.addView(initBottomLayout());
        }

        mWebView = findViewById(R.id.base_tbc_webview);
        mProgressBar = findViewById(R.id.base_tbc_webview_progressbar);
        mMiddleLoadingView = findViewById(R.id.base_tbc_webview_middle_loading_view);
        mMiddleLoadingView.setImageResource(R.drawable.middle_loading_anim_list);
        // The drawable must be an animation-list, otherwise this cast throws ClassCastException.
        loadingAnim = (AnimationDrawable) mMiddleLoadingView.getDrawable();


        if (isMiddleProgress) {
            mProgressBar.setVisibility(View.GONE);
            mMiddleLoadingView.setVisibility(View.VISIBLE);
        } else {
            mProgressBar.setVisibility(View.VISIBLE);
            mMiddleLoadingView.setVisibility(View.GONE);
        }

        // The chrome client is set before initWebView. A subclass that sets its own chrome client
        // there replaces the progress, title and fullscreen handling.
        mWebView.setWebChromeClient(new ProgressBarWebChromeClient());
        initWebView(mWebView);
        initBroadCast();
    }

    /**
     * 初始化默认的webview toolbar,子类重写了initCustomTitleLayout方法，则不调用此方法
     *
     * @return
     */
    public View initStandardTitleLayout() {
        // Inflated without a parent, so the root's layout_* attributes are not applied and addView
        // gives it default params.
        View view = LayoutInflater.from(this).inflate(R.layout.app_webview_standard_title, null);
        TextView returnBtn = view.findViewById(R.id.close_btn);
        initFinishBtn(returnBtn);
        mStandardTextView = view.findViewById(R.id.app_webview_title_tv);
        return view;
    }

    /**
     * 用于子类继承重写，更换自定义的toolbar
     *
     * @return
     */
    public View initCustomTitleLayout() {
        return null;
    }

    /**
     * 用于子类继承重写，更换自定义的bottom
     *
     * @return
     */
    protected View initBottomLayout() {
        return null;
    }

    /**
     * 设置页面title 的控件，子类可继承返回title textView控件
     *
     * @return
     */
    protected TextView showPageTitle() {
        // In the custom-title branch, mStandardTextView is never set, so this returns null unless
        // a subclass overrides it. Page titles are then not shown.
        return mStandardTextView;
    }

    /**
     * 控制页面title 的控件显示，子类实现此方法，继承showPageTitle，给标题赋值
     *
     * @param title
     */
    private TextView title;

    /**
     * Target that onReceivedTitle writes into; null turns title updates off.
     */
    protected void setTitle(TextView title) {
        this.title = title;
    }

    /**
     * 初始化webView
     */
    protected abstract void initWebView(@NonNull Html5WebView webView);

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the decor view detaches the web view from the window before destroy() is called
        // on it.
        ViewGroup view = (ViewGroup) getWindow().getDecorView();
        view.removeAllViews();
        if (mWebView != null) {
            mWebView.destroy();
        }
        // Undoes the registration made in initBroadCast.
        if (localReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(localReceiver);
        }
    }

    private class ProgressBarWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Values below 100 keep the bar visible and 100 hides it, so a new load shows it
            // again. For example, 40 shows the bar at 40%, and 100 hides it.
            if (!isMiddleProgress) {
                mProgressBar.setProgress(newProgress);
                mProgressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
            } else {
                // The animation is restarted on every progress report and stopped and hidden once
                // progress reaches 100.
                if (loadingAnim != null) {
                    mMiddleLoadingView.setVisibility(View.VISIBLE);
                    loadingAnim.start();
                    if (newProgress == 100) {
                        loadingAnim.stop();
                        mMiddleLoadingView.setVisibility(View.GONE);
                    }
                }
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView webView, String pageTitle) {
            super.onReceivedTitle(webView, pageTitle);
            System.out.println("===ProgressBarWebChromeClient.onReceivedTitle===" + pageTitle);
            String specialTitle = "http://" + pageTitle;
            if (!specialTitle.equals(webView.getUrl())) {
                if (title != null) {
                    title.setText(pageTitle);
                }
            }
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback customViewCallback) {
            // 用全屏视图替换webview
            View normalView = findViewById(R.id.base_tbc_webview);
            // The web view and the custom view change places in the same parent. Both views and
            // the callback are stored so hideCustomView can reverse the swap.
            ViewGroup viewGroup = (ViewGroup) normalView.getParent();
            viewGroup.removeView(normalView);
            viewGroup.addView(view);
            myVideoView = view;
            myNormalView = normalView;
            callback = customViewCallback;

            // Landscape plus FLAG_FULLSCREEN hides the status bar during playback; hideCustomView
            // clears both.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
        }

        @Override
        public void onHideCustomView() {
            hideCustomView();
        }
    }

    /**
     * Set only while a custom view is showing. It is cleared after onCustomViewHidden so a
     * repeated hide does not notify the web view twice.
     */
    WebChromeClient.CustomViewCallback callback;

    private void hideCustomView() {
        if (callback != null) {
            callback.onCustomViewHidden();
            callback = null;
        }
        if (myVideoView != null) {
            // The web view is re-added to the parent the custom view is leaving, the same one it
            // was removed from.
            ViewGroup viewGroup = (ViewGroup) myVideoView.getParent();
            viewGroup.removeView(myVideoView);
            viewGroup.addView(myNormalView);
            myVideoView = null;
        }
        // Portrait and the cleared fullscreen flag are applied even when no custom view was
        // showing.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);
    }

    /**
     * 初始化本地广播
     */
    private void initBroadCast() {
        localReceiver = new LocalBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        LocalBroadcastManager.getInstance(this).registerReceiver(localReceiver, filter);
    }

    /**
     * 本地广播接收类
     */
    private class LocalBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

        }
    }

    /**
     * A non-null myVideoView marks fullscreen mode, and onKeyDown checks it to decide what back
     * does.
     */
    View myNormalView;
    View myVideoView;

    // 处理返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key's down event is handled and consumed; its up event and all other keys
        // go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // 如果全屏，则先取消全屏模式
            if (myVideoView != null) {
                hideCustomView();
            } else if (mWebView.canGoBack()) {
                //返回上一页面
                mWebView.goBack();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
