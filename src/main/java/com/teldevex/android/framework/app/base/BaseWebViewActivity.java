/*
 * Base activity that hosts an X5WebView from base_tbc_webview. onCreate wires the views, the
 * standard or custom title, an optional bottom bar and a chrome client, then hands the web view to the subclass through
 * initWebView. The inner chrome client runs the centered loading animation, swaps the web view for
 * full-screen video and back, and pushes page titles into whichever TextView was given to
 * setTitle. Back key presses walk the web history before closing the activity. onDestroy tears
 * down the window views, the web view and the local broadcast receiver.
 */
package com.teldevex.android.framework.app.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldevex.android.framework.R;
import com.teldevex.android.framework.app.x5.X5WebView;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

public abstract class BaseWebViewActivity extends BaseAppCompatActivity {

    //这里使用 X5 内核 TbsWebView
    private X5WebView mX5WebView;

    //进度条
    private ProgressBar mProgressBar;

    protected Handler mHandler;

    /**
     * 加载中僵小人
     */
    private ImageView mMiddleLoadingView;
    private AnimationDrawable loadingAnim;
    private View mMiddleLoadingLayout;

    private TextView mStandardTextView;
    private TextView title;

    private LocalBroadcastReceiver localReceiver;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Calls the superclass setContentView directly, so any override of setContentView further
        // down the hierarchy is bypassed for this layout.
        super.setContentView(R.layout.base_tbc_webview);

        RelativeLayout layout = (RelativeLayout) findViewById(R.id.base_tbc_webview_title_ll);
        RelativeLayout bottomLayout = (RelativeLayout) findViewById(R.id.base_tbc_webview_bottom_ll);
        if (initCustomTitleLayout() == null) {
            layout.addView(initStandardTitleLayout());
            setTitle(showPageTitle());
        } else {
            layout.addView(initCustomTitleLayout());
        }
        // initBottomLayout is called twice, so an override must give a non-null result on both
        // calls; only the view from the second call is added.
        if (initBottomLayout() != null) {
            bottomLayout.addView(initBottomLayout());
        }

        mX5WebView = (X5WebView) findViewById(R.id.base_tbc_webview);
        mX5WebView.getSettings().setDomStorageEnabled(true);
        mX5WebView.resumeTimers();

        mProgressBar = (ProgressBar) findViewById(R.id.base_tbc_webview_progressbar);

        mMiddleLoadingView = (ImageView) findViewById(R.id.base_tbc_webview_middle_loading_view);
        mMiddleLoadingView.setImageResource(R.drawable.middle_loading_anim_list);
        mMiddleLoadingLayout = findViewById(R.id.middle_loading_layout);
        // The cast relies on the drawable set just above being an AnimationDrawable; the chrome
        // client starts and stops this animation.
        loadingAnim = (AnimationDrawable)  mMiddleLoadingView.getDrawable();
        mProgressBar.setVisibility(View.VISIBLE);

        // The chrome client is set before initWebView, so a subclass that sets its own
        // WebChromeClient there replaces this one and loses the loading animation, video swap and
        // title handling.
        mX5WebView.setWebChromeClient(new ProgressBarWebChromeClient());

        initWebView(mX5WebView);


        // Registered with an IntentFilter that has no actions; the receiver is unregistered again
        // in onDestroy.
        initBroadCast();

    }

    /**
     * 底部控件布局（可为空）
     */
    protected View initBottomLayout() {
        return null;
    }

    /**
     * 初始化标准的标题布局：返回按钮和文字框，不会显示横线
     */
    public View initStandardTitleLayout() {
        View view = LayoutInflater.from(this).inflate(R.layout.app_webview_standard_title, null);
        TextView returnBtn = view.findViewById(R.id.close_btn);
        initFinishBtn(returnBtn);
        mStandardTextView = view.findViewById(R.id.app_webview_title_tv);
        return view;
    }

    /**
     * 获取自定义的标题栏布局（可为空）
     */
    public View initCustomTitleLayout() {
        return null;
    }
    /**
     * Returns the TextView made by initStandardTitleLayout, or null if that method has not run.
     */
    protected TextView showPageTitle(){
        return mStandardTextView;
    }
    /**
     * The TextView stored here receives page titles in onReceivedTitle; while it is null, titles
     * are not shown anywhere.
     */
    protected void setTitle(TextView title){
        this.title = title;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the decor view takes the web view out of the window before destroy() is called
        // on it.
        ViewGroup view = (ViewGroup) getWindow().getDecorView();
        view.removeAllViews();
        if (mX5WebView != null) {
            mX5WebView.destroy();
        }
        if (localReceiver != null) {
            LocalBroadcastManager.getInstance(BaseWebViewActivity.this).unregisterReceiver(localReceiver);
        }
    }

    private void initBroadCast() {
        localReceiver = new LocalBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        LocalBroadcastManager.getInstance(BaseWebViewActivity.this).registerReceiver(localReceiver, intentFilter);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //改写物理按键——返回的逻辑
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (mX5WebView.canGoBack()) {
                mX5WebView.goBack();//返回上一页面
                return true;
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * One instance per activity; the three fields at the bottom carry state from onShowCustomView
     * to onHideCustomView.
     */
    private class ProgressBarWebChromeClient extends WebChromeClient {

        // 播放网络视频时全屏会被调用的方法
        public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
            FrameLayout normalView = (FrameLayout) findViewById(R.id.base_tbc_webview);
            ViewGroup viewGroup = (ViewGroup) normalView.getParent();
            viewGroup.removeView(normalView);
            viewGroup.addView(view);
            myVideoView = view;
            myNormalView = normalView;
            callback = customViewCallback;
        }


        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Every progress event restarts the animation and shows the loading layout, so it
            // reappears on each new page; only exactly 100 hides it, so events of 30 and 80 leave
            // it showing.
            if (loadingAnim != null ) {
                loadingAnim.start();
                mMiddleLoadingLayout.setVisibility(View.VISIBLE);
                if (newProgress == 100) {//100%  ：停止加载
                    mMiddleLoadingLayout.setVisibility(View.GONE);
                    loadingAnim.stop();
                }
            }

            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onHideCustomView() {
            // Tells the engine the full-screen view is gone, then clears the callback so a
            // repeated call does not notify it twice.
            if (callback != null) {
                callback.onCustomViewHidden();
                callback = null;
            }
            // Puts the saved web view back into the parent the video view occupied.
            if (myVideoView != null) {
                ViewGroup viewGroup = (ViewGroup) myVideoView.getParent();
                viewGroup.removeView(myVideoView);
                viewGroup.addView(myNormalView);
                myVideoView = null;
            }
        }

        @Override
        public void onReceivedTitle(WebView webView, String pageTitle) {
            super.onReceivedTitle(webView,pageTitle);
            System.out.println("===ProgressBarWebChromeClient.onReceivedTitle===" + pageTitle);

            String specialTitle = "http://" + pageTitle;
            //当页面的标题和url不一致时，需要改变标题（因为有些页面标题会是url）
            if (!specialTitle.equals(webView.getUrl())){
                if (title != null) {
                    title.setText(pageTitle);
                }
            }

            // The X5WebView listener gets every title, including ones the check above kept off
            // screen.
            if (mX5WebView.mPageTitleReceivedListener != null) {
                mX5WebView.mPageTitleReceivedListener.onPageTitleReceived(pageTitle);
            }

        }

        private View myNormalView;
        private View myVideoView;
        private IX5WebChromeClient.CustomViewCallback callback;
    }



    /**
     * Called once from onCreate after the views and chrome client are set up, with a non-null web
     * view, for the subclass to configure it.
     */
    protected abstract void initWebView(@NonNull X5WebView webview);

    private class LocalBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }
}
