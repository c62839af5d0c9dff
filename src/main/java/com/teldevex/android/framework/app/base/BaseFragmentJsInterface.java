/*
 * Lets JavaScript in a web view talk to the host activity: the page can report a login, read the
 * status bar height, log out and leave the page. Login success is not stored here; it is posted as
 * an EventBus event for subscribers. Bridge calls may arrive off the UI thread, so leaving the
 * page switches to the UI thread before touching the web view or activity.
 */
package com.teldevex.android.framework.app.base;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.teldevex.android.framework.app.util.ApplicationUtil;
import com.teldevex.android.framework.app.util.MessageEvent;
import com.teldevex.android.framework.app.x5.X5WebView;
import com.teldevex.android.framework.index.util.ScreenUtils;
import com.galmetra.android.mc.comp.convenientbanner.utils.ScreenUtil;

import org.greenrobot.eventbus.EventBus;

public class BaseFragmentJsInterface {
	protected Activity mActivity;
	/**
	 * Null when the one-argument constructor is used, in which case leaving the page always
	 * finishes the activity.
	 */
	private X5WebView mWebView;

	private  Handler mHandler;
	public BaseFragmentJsInterface(Activity activity){
		this.mActivity = activity;
	}

	public BaseFragmentJsInterface(Activity activity, X5WebView webView){
		this.mActivity = activity;
		this.mWebView = webView;
	}

	// js登陆成功，发送登录成功事件
	@JavascriptInterface
	public void loginSuccess(String token) {

		// Subscribers receive the key LOGIN_SUCCESS with the token as payload.
		EventBus.getDefault().post(new MessageEvent("LOGIN_SUCCESS",token));
		Log.e("loginSuccess ","token received");
	}

	// 转换android px
	@JavascriptInterface
	public int getAndroidPaddingTop() {
		// The status bar height in pixels is converted to dip, so the page can pad its top by the
		// same amount.
		return ScreenUtil.px2dip(mActivity, ScreenUtils.getStatusBarHeight());
	}

	// 重新登录
	@JavascriptInterface
	public void reLogin() {
				ApplicationUtil.logoutApp(mActivity);
	}

	// 回到首页
	@JavascriptInterface
	public void goToHomePage() {
		// This steps back in the web view's history when it can, and finishes the activity only
		// when there is no history left.
		finish();
	}

	//微信好友
	@JavascriptInterface
	public void shareToWxFriend() {
	}

	//微信朋友圈
	@JavascriptInterface
	public void shareToWxCircle() {
	}

	//qq空间
	@JavascriptInterface
	public void shareToQZone() {
	}

	//qq
	@JavascriptInterface
	public void shareToQQ() {
	}

	//钉钉
	@JavascriptInterface
	public void shareToDingTalk() {
	}

	/**
	 * 结束页面
	 */
	private void finish() {
		// Web view navigation and finishing the activity are posted to the UI thread because
		// bridge calls can come from another thread.
		mActivity.runOnUiThread(() -> {
			if (mWebView != null && mWebView.canGoBack()) {
				mWebView.goBack();
			} else {
				mActivity.finish();
			}
		});
	}
}
