/*
 * Fragment version of the X5 web view base. initViewAndData inflates base_tbc_webview, adds either
 * a custom title bar or a hidden standard one, plus an optional bottom bar and a chrome client,
 * then passes the web view to initWebView. Unlike the activity, the loading animation covers only
 * the first page load, tracked by loadFirstPageOnly. Back presses are answered through
 * onBackPressed instead of closing anything. The chrome client also swaps in full-screen video
 * views and forwards page titles to the TextView set by setTitle and to the web view's title
 * listener.
 */
package com.teldevex.android.framework.app.base;

import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldevex.android.framework.R;
import com.teldevex.android.framework.app.util.HandleBackInterface;
import com.teldevex.android.framework.app.x5.X5WebView;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

public abstract class BaseWebViewFragment extends BaseAppFragment implements HandleBackInterface {

    // 加载第一次界面
    private boolean loadFirstPageOnly = true;
    //这里使用 X5 内核 TbsWebView
    private X5WebView mX5WebView;

    //进度条
    private ProgressBar mProgressBar;

    /**
     * 加载中僵小人
     */
    private ImageView mMiddleLoadingView;
    private AnimationDrawable loadingAnim;
    private View mMiddleLoadingLayout;

    private TextView mStandardTextView;
    private TextView title;

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {

    }

    @Override
    protected void onFragmentFirstVisible() {

    }

    @Override
    protected int setLayoutId() {
        // Same layout resource as BaseWebViewActivity; every id looked up in initViewAndData comes
        // from it.
        return R.layout.base_tbc_webview;
    }

    @Override
    protected void initViewAndData(View view) {

        RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.base_tbc_webview_title_ll);
        RelativeLayout bottomLayout = (RelativeLayout) view.findViewById(R.id.base_tbc_webview_bottom_ll);
        // initCustomTitleLayout is called again in the else branch, so an override must stay
        // non-null across calls. With the default null, the hidden standard title is added and its
        // TextView becomes the title target.
        if (initCustomTitleLayout() == null) {
            layout.addView(initStandardTitleLayout());
            this.setTitle(showPageTitle());
        } else {
            layout.addView(initCustomTitleLayout());
        }
        // Called twice like the title hook; only the second result is added.
        if (initBottomLayout() != null) {
            bottomLayout.addView(initBottomLayout());
        }

        mX5WebView = (X5WebView) view.findViewById(R.id.base_tbc_webview);
        mX5WebView.getSettings().setDomStorageEnabled(true);
        mX5WebView.resumeTimers();

        mProgressBar = (ProgressBar) view.findViewById(R.id.base_tbc_webview_progressbar);

        mMiddleLoadingView = (ImageView) view.findViewById(R.id.base_tbc_webview_middle_loading_view);
        mMiddleLoadingView.setImageResource(R.drawable.middle_loading_anim_list);
        mMiddleLoadingLayout = view.findViewById(R.id.middle_loading_layout);
        // The cast relies on the drawable set just above being an AnimationDrawable.
        loadingAnim = (AnimationDrawable) mMiddleLoadingView.getDrawable();
        mProgressBar.setVisibility(View.VISIBLE);

        // Set before initWebView, so a subclass installing its own chrome client there drops the
        // loading animation, full-screen swap and title forwarding.
        mX5WebView.setWebChromeClient(new ProgressBarWebChromeClient());

        initWebView(mX5WebView);
    }

    /**
     * 底部控件布局（可为空）
     */
    protected View initBottomLayout() {
        return null;
    }

    /**
     * 初始化标准的标题布局：文字框，默认隐藏
     */
    public View initStandardTitleLayout() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.app_webview_standard_title, null);
        mStandardTextView = view.findViewById(R.id.app_webview_title_tv);
        // The standard title starts GONE, so titles written to its TextView stay invisible until a
        // subclass makes the view visible.
        view.setVisibility(View.GONE);
        return view;
    }

    /**
     * 获取自定义的标题栏布局（可为空）
     */
    public View initCustomTitleLayout() {
        return null;
    }

    /**
     * Null until initStandardTitleLayout has run, which initViewAndData does only when no custom
     * title is given.
     */
    protected TextView showPageTitle(){
        return mStandardTextView;
    }

    protected void setTitle(TextView title){
        this.title = title;
    }

    /**
     * Called from initViewAndData after all views and the chrome client are set, with a non-null
     * web view.
     */
    protected abstract void initWebView(@NonNull X5WebView webview);

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes this fragment's own views (the web view's root, already out of the host's
        // window) before destroying the web view; the host activity keeps its views.
        if(mX5WebView!=null){
            ViewGroup view = (ViewGroup)mX5WebView.getRootView();
            view.removeAllViews();
            mX5WebView.destroy();
        }
    }

    @Override
    public boolean onBackPressed() {
        // true means the press went back in web history; false means there is no history or the
        // web view is not created yet, so the back press is not consumed here.
        if (mX5WebView != null && mX5WebView.canGoBack()) {
            mX5WebView.goBack();//返回上一页面
            return true;
        } else {
            return false;
        }
    }

    private class ProgressBarWebChromeClient extends WebChromeClient {

        // 播放网络视频时全屏会被调用的方法
        public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
            // 在 Fragment 的布局中查找网页控件，而不是在全屏视频视图中
            FrameLayout normalView = (FrameLayout) getView().findViewById(R.id.base_tbc_webview);
            ViewGroup viewGroup = (ViewGroup) normalView.getParent();
            // The web view is taken out and the video view appended to the same parent;
            // onHideCustomView reverses this using the fields below.
            viewGroup.removeView(normalView);
            viewGroup.addView(view);
            myVideoView = view;
            myNormalView = normalView;
            callback = customViewCallback;
        }


        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Once the first load reaches 100, the flag turns false and later loads never show the
            // animation. For example, progress 40 then 100 on the first page shows and then hides
            // it, while 40 on the next page does nothing.
            if (loadingAnim != null && loadFirstPageOnly) {
                mMiddleLoadingLayout.setVisibility(View.VISIBLE);
                loadingAnim.start();
                if (newProgress == 100) {//100%  ：停止加载
                    loadingAnim.stop();
                    mMiddleLoadingLayout.setVisibility(View.GONE);
                    loadFirstPageOnly = false;
                }
            }

            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onHideCustomView() {
            // Notifies the engine once, then clears the callback so a repeated hide does not
            // notify again.
            if (callback != null) {
                callback.onCustomViewHidden();
                callback = null;
            }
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

            // The listener receives every title, even ones the check above kept off screen.
            if (mX5WebView.mPageTitleReceivedListener != null) {
                mX5WebView.mPageTitleReceivedListener.onPageTitleReceived(pageTitle);
            }

        }

        private View myNormalView;
        private View myVideoView;
        private IX5WebChromeClient.CustomViewCallback callback;
    }

}
