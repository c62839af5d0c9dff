/*
 * JavaScript bridge that exposes app services to pages in a web view. It saves and clears the auth
 * token in shared preferences. It opens native or web screens using URLs built from a base address
 * plus that token. It takes photos from the camera or album and answers queries for device token,
 * location and version. Picture selection stores token, userId and a random file name on this
 * object, then launches an intent for result tagged OPEN_CAMERA or OPEN_SYSTEM_ALBUM. The public
 * getters expose those values to code handling the result. Several arguments arrive as JSON and
 * are parsed with Gson into small beans.
 */
package com.teldevex.android.framework.app.base;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.teldevex.android.framework.LoginActivity;
import com.teldevex.android.framework.MainApplication;
import com.teldevex.android.framework.app.core.constant.AppEnvConstants;
import com.teldevex.android.framework.app.util.AppPathUtil;
import com.teldevex.android.framework.app.util.ApplicationUtil;
import com.teldevex.android.framework.app.util.LogUtil;
import com.teldevex.android.framework.app.util.MessageEvent;
import com.teldevex.android.framework.app.x5.X5WebView;
import com.teldevex.android.framework.index.IndexActivity;
import com.teldevex.android.framework.index.domain.FilePhase;
import com.teldevex.android.framework.index.domain.FromWeb;
import com.teldevex.android.framework.index.domain.ShareBean;
import com.teldevex.android.framework.index.ui.PayNewActivity;
import com.teldevex.android.framework.index.ui.PayWebViewActivity;
import com.teldevex.android.framework.index.ui.SecondWebViewActivity;
import com.teldevex.android.framework.index.ui.TitleWebViewActivity;
import com.teldevex.android.framework.index.util.ScreenUtils;
import com.galmetra.android.mc.comp.convenientbanner.utils.ScreenUtil;
import com.galmetra.android.mc.comp.util.TbcSharedPreferences;
import com.galmetra.android.mc.util.AppInfoUtil;
import com.tencent.smtt.sdk.WebStorage;

import java.io.File;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

public class BaseJsInterface {
	protected Activity mActivity;

	private static final int REQUEST_CODE_IMAGE_CAMERA = 1;
	private static final int MY_PERMISSIONS_REQUEST_CAMERA = 2;
	private static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 3;
	/**
	 * Request codes passed to startActivityForResult; the host activity's onActivityResult
	 * receives these values back.
	 */
	public static final int OPEN_SYSTEM_ALBUM = 300;
	public static final int OPEN_CAMERA = 200;
	private X5WebView mWebView;
	/**
	 * A new random name is set on every selectPicture call, including the album branch, which does
	 * not use it.
	 */
	private String fileName;
	private String token;
	private String userId;

	/**
	 * Full path the camera writes to; it is set only on the camera branch, and only when the
	 * permission is already granted.
	 */
	private String mPhotoFilePath;

	public String getmPhotoFilePath() {
		return mPhotoFilePath;
	}

	public void setmPhotoFilePath(String mPhotoFilePath) {
		this.mPhotoFilePath = mPhotoFilePath;
	}

	public String getUserId() {
		return userId;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	private Handler mHandler;
	public BaseJsInterface(Activity activity){
		this.mActivity = activity;
	}

	public BaseJsInterface(Activity activity, X5WebView webView){
		this.mActivity = activity;
		this.mWebView = webView;
	}

	// js登陆成功， auth_token 被保存
	@JavascriptInterface
	public void loginSuccess(String token) {
		// Saved under the auth_token key, which toMyDetail and getDetailId read and loginOut
		// removes.
		TbcSharedPreferences.save("auth_token",token);
	}

	// 转换android px
	@JavascriptInterface
	public int getAndroidPaddingTop() {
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
		finish();
	}

	// 分享信息
	@JavascriptInterface
	public void goShare(String shareBeans) {
		// Gson throws on malformed JSON before any event is posted; otherwise the parsed ShareBean
		// is sent to subscribers under the GO_SHARE key.
		Log.e("goShare ",shareBeans);
		Gson gson = new Gson();
		ShareBean shareBean = gson.fromJson(shareBeans,ShareBean.class);
		EventBus.getDefault().post(new MessageEvent("GO_SHARE",shareBean));
	}

	// 我的详情
	@JavascriptInterface
	public void toMyDetail(String flag) {
		Log.e("toMyDetail ",flag);
		// For example, flag "settings" with stored token "abc" opens baseUrl +
		// "antb-mobile/#/settings?auth_token=abc". With no stored token, the parameter is left
		// empty.
		SecondWebViewActivity.start(mActivity, AppEnvConstants.baseUrl +"antb-mobile/#/" + flag +"?auth_token="+ TbcSharedPreferences.get("auth_token",""));
	}

	/**
	 * Expects JSON with token, userId and type fields. Type "1" takes the camera branch and any
	 * other value takes the album branch. A missing type leaves it null, so type.equals throws.
	 */
	@JavascriptInterface
	public void selectPicture(String tokens) {
		Gson gson = new Gson();
		LoginActivity.UserPic userPic = gson.fromJson(tokens,LoginActivity.UserPic.class);
		token = userPic.getToken();
		userId = userPic.getUserId();
		String type = userPic.getType();

		// A UUID with its dashes removed gives 32 hex characters, to which ".jpg" is appended, so
		// each capture gets a fresh file name.
		fileName = UUID.randomUUID().toString().replace("-","") +  ".jpg";
		if (type.equals("1")) {
			// Without the permission, only the request is made and nothing opens; nothing here
			// retries once the user grants it.
			if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA)
					!= PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(mActivity,
						new String[]{Manifest.permission.CAMERA},
						MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
			} else {
				//打开相机
				File photoFile = new File(AppPathUtil.getImageDiskCacheDir(MainApplication.getInstance()), fileName);
				// Kept on the object because, with EXTRA_OUTPUT, the camera app writes the full
				// image to this file instead of returning it in the result.
				mPhotoFilePath = photoFile.getPath();
				openCamera(mActivity,mPhotoFilePath);
			}
		} else {
			if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE)
					!= PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(mActivity,
						new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
						MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
			} else {
				openSystemAlbum(mActivity);
			}
		}
	}

	//打开照相机
	public void openCamera(Activity activity, String photoPath) {
		try {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			File file = new File(photoPath);

			// The authority is the package name plus ".fileProvider". It must match a FileProvider
			// declared for the app, or getUriForFile throws, and the catch below only logs that.
			Uri photoURI = FileProvider.getUriForFile(activity,
					activity.getApplicationContext().getPackageName() + ".fileProvider", file);

			intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
			// The result reaches the activity's onActivityResult with request code OPEN_CAMERA.
			activity.startActivityForResult(intent, OPEN_CAMERA);
		} catch (Exception e) {
			LogUtil.error("打开系统照相机异常", e);
		}

	}

	//打开系统相册
	public void openSystemAlbum(Activity activity) {
		try {
			// ACTION_PICK over external images; the chosen image's content URI comes back with
			// request code OPEN_SYSTEM_ALBUM.
			Intent picture = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			activity.startActivityForResult(picture, OPEN_SYSTEM_ALBUM);
		} catch (Exception e) {
			LogUtil.error("打开系统相册失败", e);
		}
	}

	// 详情
	@JavascriptInterface
	public void getDetailId(String flag) {
		Log.e("getDetailId--- ",flag);
		// For example, flag "42" opens baseUrl + "antb-mobile/#/notice/detail_42?auth_token="
		// followed by the stored token.
		SecondWebViewActivity.start(mActivity, AppEnvConstants.baseUrl +"antb-mobile/#/notice/detail_" + flag +"?auth_token="+ TbcSharedPreferences.get("auth_token",""));
	}

	// 退出登录
	@JavascriptInterface
	public void loginOut() {
		// The token is cleared in three places: preferences, the WebStorage data, and the page's
		// localStorage. The last step runs a javascript: URL, which has to be loaded on the UI
		// thread.
		TbcSharedPreferences.remove("auth_token");
		WebStorage.getInstance().deleteAllData();
		mActivity.runOnUiThread(() -> {
			if (mWebView != null) {
				mWebView.loadUrl("javascript:localStorage.clear()");
			}
		});
	}

	// 获取第三方唯一标识
	@JavascriptInterface
	public String getDeviceToken() {
		// Returns an empty string when no device token has been saved.
		return TbcSharedPreferences.get("device_token","");
	}

	// 获取城市
	@JavascriptInterface
	public String getCityName() {
		// Returns whatever static value LoginActivity holds at the moment of the call.
		return LoginActivity.locationCity;
	}

	// 获取省份
	@JavascriptInterface
	public String getProvinceName() {
		return LoginActivity.locationProvince;
	}

	// app的版本号
	@JavascriptInterface
	public String getAppVersion() {
		return AppInfoUtil.getVersionName(mActivity);
	}

	// 返回之前页面
	@JavascriptInterface
	public void backToMyDetail() {
		// The activity finishes first, then REFRESH_MY_PAGE is posted so subscribers can reload.
		mActivity.finish();
		EventBus.getDefault().post(new MessageEvent("REFRESH_MY_PAGE",""));
	}

	// 进入支付页面
	@JavascriptInterface
	public void openPay(String payUrl) {
		 // The URL is passed through unchanged.
		 PayWebViewActivity.start(mActivity,payUrl);
	}

	// 跳转web页面
	@JavascriptInterface
	public void openWebView(String fromWebs) {
		Gson gson = new Gson();
		FromWeb fromWeb = gson.fromJson(fromWebs, FromWeb.class);
		// PayNewActivity takes the title before the URL, while TitleWebViewActivity below takes
		// the URL first.
		PayNewActivity.start(mActivity,fromWeb.getTitle(),fromWeb.getUrl());
	}

	// 查看文件
	@JavascriptInterface
	public void getFileUrl(String idPhase) {
		Gson gson = new Gson();
		FilePhase filePhase = gson.fromJson(idPhase, FilePhase.class);
		TitleWebViewActivity.start(mActivity, filePhase.getUrl(),filePhase.getTitle());
	}

	/**
	 * 结束页面逻辑：
	 * 1. 如果当前页面是登录页，回到index
	 * 2. 如果webview可以返回，那么返回上个页面
	 * 3.其他情况，直接finish
	 */
	private void finish() {
		// On the login screen, the index screen is started before the login activity finishes, so
		// the user lands on the index. Other screens step back in web history, or finish when
		// there is none.
		if (mActivity != null) {
			if (mActivity instanceof LoginActivity) {
				mActivity.startActivity(new Intent(mActivity, IndexActivity.class));
				mActivity.finish();
			} else {
				// Posted to the UI thread because the web view may only be navigated from there.
				mActivity.runOnUiThread(() -> {
					if (mWebView != null && mWebView.canGoBack()) {
						mWebView.goBack();
					} else {
						mActivity.finish();
					}
				});
			}
		}
	}
}
