/*
 * The activity shows a web view whose bridge object is registered as mobile_android. It loads
 * either the URL extra or the offline page. On create it asks for location permission; only on
 * grant does it resolve the last known location off the main thread into the static city and
 * province fields. onActivityResult sends an environment switch to a page reload, and camera or
 * album results to an upload through the presenter, whose success reloads the page again. The
 * bridge object holds the photo path, file name and user id that the upload path reads.
 * loginSuccess stores the session, then opens the index screen and finishes this one.
 */
package com.teldevex.android.framework;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.teldevex.android.framework.app.base.BaseJsInterface;
import com.teldevex.android.framework.app.base.BaseWebViewMVPActivity;
import com.teldevex.android.framework.app.core.constant.AppEnvConstants;
import com.teldevex.android.framework.app.util.AppPathUtil;
import com.teldevex.android.framework.app.util.LogUtil;
import com.teldevex.android.framework.app.util.PermissionUtil;
import com.teldevex.android.framework.app.x5.X5WebView;
import com.teldevex.android.framework.debug.constant.DebugConstant;
import com.teldevex.android.framework.debug.ui.AppEnvListActivity;
import com.teldevex.android.framework.index.IndexActivity;
import com.teldevex.android.framework.login.domain.User;
import com.teldevex.android.framework.login.presenter.LoginPresenter;
import com.teldevex.android.framework.login.view.LoginView;
import com.galmetra.android.mc.character.StringUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import io.reactivex.Maybe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 登录页：H5 容器，加载离线页面（或 start 给出的地址），页面通过 mobile_android 登录
 */
public class LoginActivity extends BaseWebViewMVPActivity<LoginPresenter> implements LoginView {

    /**
     * Extra keys written by start and read back in initTitleLayout and initWebView.
     */
    public static final String WEB_URL = "WEB_URL";
    public static final String WEB_TITLE = "WEB_TITLE";

    /**
     * 离线页面
     */
    public static final String OFFLINE_URL = "file:///android_asset/dist/index.html";

    /**
     * 头像上传地址
     */
    public static final String UPLOAD_IMAGE_PATH = "antb-uc/uc/client/user/uploadImage";

    /**
     * 设备所在的城市和省份，页面通过 getCityName / getProvinceName 获取；未授权或无位置时为空
     */
    public static String locationCity = "";
    public static String locationProvince = "";

    private X5WebView mWebView;

    /**
     * Assigned in initWebView; the camera, album and upload steps read the photo path, file name
     * and user id from it.
     */
    private BaseJsInterface mJsInterface;

    /**
     * A null or blank url makes initWebView fall back to OFFLINE_URL.
     */
    public static void start(Context context, String title, String url) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra(WEB_TITLE, title);
        intent.putExtra(WEB_URL, url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // locate runs only when permission is granted; a denial leaves the city and province
        // fields as they were.
        PermissionUtil.requestLocation(new PermissionUtil.AbstractRequestPermission() {
            @Override
            public void onRequestPermissionSuccess(int requestCode) {
                locate();
            }
        }, new RxPermissions(this));
    }

    /**
     * 设备最近一次的位置，后台线程解析出城市和省份
     */
    @SuppressLint("MissingPermission")
    private void locate() {
        LocationManager manager = (LocationManager) getApplicationContext().getSystemService(LOCATION_SERVICE);
        Geocoder geocoder = new Geocoder(getApplicationContext());
        // When the callable returns null the Maybe completes empty, so the success callback is
        // skipped and the fields keep their old values.
        Maybe.fromCallable(() -> {
            // Only enabled providers are tried. The first one with a last known location decides
            // the result, even if geocoding it finds no address, because the loop does not go on
            // to the next provider.
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null) {
                    // Asks for at most one address. A thrown geocoder error reaches the error
                    // callback, which only logs it.
                    List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    return addresses == null || addresses.isEmpty() ? null : addresses.get(0);
                }
            }
            return null;
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(address -> {
                    // A null locality or admin area is stored as "" so readers never see null.
                    locationCity = address.getLocality() == null ? "" : address.getLocality();
                    locationProvince = address.getAdminArea() == null ? "" : address.getAdminArea();
                }, e -> LogUtil.error("定位失败", e));
    }

    @Override
    protected View initTitleLayout() {
        View view = LayoutInflater.from(this).inflate(R.layout.login_title, null);
        TextView title = view.findViewById(R.id.login_title_tv);
        title.setText(getIntent().getStringExtra(WEB_TITLE));
        // The environment list opens for a result, and onActivityResult reloads the page when it
        // returns OK.
        view.findViewById(R.id.login_switch_env).setOnClickListener(v ->
                startActivityForResult(new Intent(this, AppEnvListActivity.class), DebugConstant.switchEnv_requestcode));
        return view;
    }

    @Override
    protected void initWebView(@NonNull X5WebView webview) {
        mWebView = webview;
        mJsInterface = new BaseJsInterface(this, webview);
        webview.addJavascriptInterface(mJsInterface, "mobile_android");
        webview.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra(WEB_URL);
        // A null, empty or whitespace-only url loads OFFLINE_URL.
        webview.loadUrl(StringUtils.isNotBlank(url) ? url : OFFLINE_URL);
    }

    @Override
    protected LoginPresenter initPresenter() {
        return new LoginPresenter(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not OK are ignored for every request code.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == DebugConstant.switchEnv_requestcode) {
            // 切换环境后重新加载
            mWebView.reload();
        } else if (requestCode == BaseJsInterface.OPEN_CAMERA) {
            uploadImage(mJsInterface.getmPhotoFilePath());
        } else if (requestCode == BaseJsInterface.OPEN_SYSTEM_ALBUM && data != null && data.getData() != null) {
            uploadImage(copyToCache(data.getData()));
        }
    }

    /**
     * 相册图片复制到图片缓存目录后上传
     */
    private String copyToCache(Uri uri) {
        // The file is named by the bridge's file name, inside the image disk cache directory.
        File file = new File(AppPathUtil.getImageDiskCacheDir(this), mJsInterface.getFileName());
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            LogUtil.error("读取相册图片失败", e);
        }
        return file.getPath();
    }

    private void uploadImage(String path) {
        mPresenter.uploadUserImage(path, AppEnvConstants.baseUrl + UPLOAD_IMAGE_PATH
                + "?auth_token=" + MainApplication.getSessionId() + "&userId=" + mJsInterface.getUserId());
    }

    @Override
    public void loginSuccess(User user) {
        // The session is saved before the index screen starts, so that screen can read it through
        // getSessionId.
        MainApplication.setSessionId(user.getSessionId());
        startActivity(IndexActivity.class);
        finish();
    }

    @Override
    public void uploadSuccess(String userId) {
        // Reloads the page once the presenter reports a successful upload.
        mWebView.reload();
    }

    /**
     * 页面选择图片的参数
     */
    public static class UserPic {

        private String token;

        private String userId;

        private String type;

        public String getToken() {
            return token;
        }

        public String getUserId() {
            return userId;
        }

        public String getType() {
            return type;
        }
    }
}
