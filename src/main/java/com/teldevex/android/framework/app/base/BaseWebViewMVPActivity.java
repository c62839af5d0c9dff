/*
 * MVP variant of the web view base activity. onCreate inserts the subclass's title view at the top
 * of the container, attaches a chrome client that drives the horizontal progress bar and
 * full-screen video swapping, and calls initWebView. Only after that does it get the presenter
 * from initPresenter. onDestroy clears the window, destroys the web view, detaches the presenter
 * and dismisses the progress dialog if it is showing.
 */
package com.teldevex.android.framework.app.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.teldevex.android.framework.R;
import com.teldevex.android.framework.app.x5.X5WebView;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

public abstract class BaseWebViewMVPActivity<P extends BaseMVPPresenter> extends BaseAppCompatActivity implements
        BaseMVPView {

    protected P mPresenter;

    private RelativeLayout tbcWebViewLayout;

    //这里使用 X5 内核 TbsWebView
    private X5WebView mX5WebView;

    //进度条
    private ProgressBar mProgressBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        super.setContentView(R.layout.base_tbc_webview);

        tbcWebViewLayout = (RelativeLayout) findViewById(R.id.base_tbc_webview_ll);
        // Index 0 puts the title view before the container's existing children; initTitleLayout
        // must not return null.
        tbcWebViewLayout.addView(initTitleLayout(), 0);

        mX5WebView = (X5WebView) findViewById(R.id.base_tbc_webview);

        mProgressBar = (ProgressBar) findViewById(R.id.base_tbc_webview_progressbar);

        mX5WebView.setWebChromeClient(new ProgressBarWebChromeClient());

        initWebView(mX5WebView);

        // The presenter is created last, so mPresenter is still null while initWebView runs.
        mPresenter = initPresenter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ViewGroup view = (ViewGroup)getWindow().getDecorView();
        view.removeAllViews();
        if(mX5WebView!=null){
            mX5WebView.destroy();
        }
        // Skips detaching when initPresenter returned null.
        if (mPresenter != null) {
            mPresenter.detachView();
        }

        // 销毁对话框
        if (progressBar != null && progressBar.isShowing()) {
            progressBar.dismiss();
        }
    }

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
            // The bar follows every progress event, hidden at exactly 100 and shown again while
            // a later page loads.
            mProgressBar.setProgress(newProgress);
            mProgressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);

            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onHideCustomView() {
            if (callback != null) {
                callback.onCustomViewHidden();
                callback = null;
            }
            if (myVideoView != null) {
                ViewGroup viewGroup = (ViewGroup) myVideoView.getParent();
                // Restores the saved web view into the parent the video view occupied.
                viewGroup.removeView(myVideoView);
                viewGroup.addView(myNormalView);
                myVideoView = null;
            }
        }

        private View myNormalView;
        private View myVideoView;
        private IX5WebChromeClient.CustomViewCallback callback;
    }

    /**
     * Called in onCreate before the web view is looked up; the result must be non-null.
     */
    protected abstract View initTitleLayout();

    protected abstract void initWebView(@NonNull X5WebView webview);

    /**
     * Called at the end of onCreate; the result is kept in mPresenter and detached in onDestroy.
     */
    protected abstract P initPresenter();
}
