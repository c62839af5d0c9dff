/*
 * Hosts a web page inside the base web-view screen. start puts the URL into the launching intent.
 * initWebView reads it back, configures the X5 view, installs the mobile_android script bridge and
 * a page client, then loads the URL. The client keeps links whose authority matches the configured
 * host inside the view and hands all other links to an external viewer; each finished page clears
 * the back-key flag and lifts the image block set before loading. The back key calls a page-side
 * script while that flag is set and otherwise goes to the base class; the remaining methods build
 * JPEG files under one folder on external storage and intents to pick, capture and crop images,
 * sharing file and Uri fields with getFile.
 */
package com.teldevex.android.framework.index.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;
import android.view.View;

import com.teldevex.android.framework.app.base.BaseJsInterface;
import com.teldevex.android.framework.app.base.BaseWebViewActivity;
import com.teldevex.android.framework.app.core.constant.AppEnvConstants;
import com.teldevex.android.framework.app.util.StatusBarUtil;
import com.teldevex.android.framework.app.util.ToastUtil;
import com.teldevex.android.framework.app.x5.X5WebView;
import com.galmetra.android.mc.util.DensityUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import timber.log.Timber;

public class MainWebViewActivity extends BaseWebViewActivity implements View.OnClickListener {

    /**
     * Intent extra key for the page URL; start writes it and initWebView reads it.
     */
    public static final String WEB_URL = "WEB_URL";

    /**
     * 点击返回键，是否需要处理
     */
    private boolean interruptKeyBack = false;

    private View mTitleLayout;

    /**
     * Kept so the page client callbacks and onKeyDown can reach the view handed to initWebView.
     */
    private X5WebView mWebView;

    @Override
    protected void initWebView(@NonNull X5WebView webView) {
        // Assigned first because every later step and callback in this class goes through
        // mWebView.
        mWebView = webView;

        String url = getIntent().getStringExtra(WEB_URL);

        rxPermissions = new RxPermissions(this);

        Timber.v("initWebView::url: %s", url);

        // Remote images stay blocked until onPageFinished lifts the block, so the first page loads
        // without waiting for them.
        mWebView.getSettings().setBlockNetworkImage(true);

        mWebView.getSettings().setSavePassword(false);

        // Page scripts reach BaseJsInterface through the global name mobile_android; it is bound
        // to this activity and this view.
        mWebView.addJavascriptInterface(new BaseJsInterface(MainWebViewActivity.this, mWebView), "mobile_android");

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onLoadResource(WebView webView, String url) {
                super.onLoadResource(webView, url);

                Timber.v("onLoadResource::url %s", url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // 外站链接交给浏览器，不带 js 交互
                if (AppEnvConstants.host.equals(Uri.parse(url).getAuthority())) {
                    return false;
                }
                // Other links go to any app that handles ACTION_VIEW, and returning true stops the
                // view from loading them as well.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                Timber.v("onPageFinished::url: %s", url);
                super.onPageFinished(webView, url);

                // Cleared after each load, so later back presses fall through to the base class
                // until something sets the flag again.
                interruptKeyBack = false;

                // Lifts the block set during setup now that the page is complete.
                mWebView.getSettings().setBlockNetworkImage(false);
            }
        });

        mWebView.loadUrl(url);
    }

    /**
     * 不使用自定义标题布局
     */
    @Override
    public View initCustomTitleLayout() {
        // Returning null gives the base class no custom title view.
        return null;
    }

    @Override
    public void onClick(View view) {
        // No ids are handled, so clicks routed here do nothing.
        switch (view.getId()) {
            default:
        }
    }

    @Override
    protected void setStatusBar() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null);
    }

    @Override
    protected boolean isEventBusEnabled() {
        return false;
    }

    /**
     * 监听物理返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;

        // Back is intercepted only on key-down and only while interruptKeyBack is set; other keys
        // and states keep the base behaviour.
        if (keyCode == KeyEvent.KEYCODE_BACK &&
                event.getAction() == KeyEvent.ACTION_DOWN &&
                interruptKeyBack) {

            // Hands the back action to the page's onLeftClick function; returning true marks the
            // event consumed, so the base class does not act on it.
            mWebView.loadUrl("javascript:onLeftClick()");

            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    /**
     * Entry point used by callers; the URL travels as the WEB_URL extra.
     */
    public static void start(Context context, String url) {
        Intent intent = new Intent(context, MainWebViewActivity.class);

        intent.putExtra(WEB_URL, url);

        context.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void compressBitmap(Bitmap bitmap) {
        // Output is jyot-feedback_compress.jpg in the shared folder; any earlier file there is
        // replaced.
        File myCaptureFile = getFile("_compress");

        try {
            // Parent folders are created and any old file is deleted before createNewFile, so the
            // JPEG is written to an empty file.
            if (!myCaptureFile.getParentFile().exists()) {
                myCaptureFile.getParentFile().mkdirs();
            }

            if (myCaptureFile.exists()) {
                myCaptureFile.delete();
            }

            myCaptureFile.createNewFile();

            try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile))) {
                // Quality 100 keeps full JPEG quality. The stream closes when the try block ends,
                // and any exception is only printed, which can leave an empty file behind.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            }
        } catch(Exception ex){
            ex.printStackTrace();
        }
    }

    private void updateAvatarByAlbum(final int requestCode) {
        // Opens the gallery picker for external images; the choice comes back through
        // onActivityResult with the given requestCode.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");

        startActivityForResult(intent, requestCode);
    }

    private void updateAvatarByCamera(final int requestCode) {
        // The camera target is jyot-feedback.jpg, because getFile gets no suffix here.
        avatarFile = getFile();

        try {
            if (!avatarFile.getParentFile().exists()) {
                avatarFile.getParentFile().mkdirs();
            }

            if (avatarFile.exists()) {
                avatarFile.delete();
            }

            avatarFile.createNewFile();
        } catch(Exception e){
            e.printStackTrace();
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            mImageUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", avatarFile);
        } else{
            mImageUri = Uri.fromFile(avatarFile);
        }

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT makes the camera app write the full image to mImageUri instead of returning
        // a thumbnail.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Target file of the crop intent, set on each call to cutForPhoto.
     */
    private File mCutFile;

    /**
     * 修剪图像
     */
    private Intent cutForPhoto(Uri uri) {
        // Returns a ready crop intent, or null once an exception has been printed; a
        // FileNotFoundException also shows a toast.
        try {
            //直接裁剪
            final Intent intent = new Intent("com.android.camera.action.CROP");

            //设置裁剪之后的图片路径文件

            mCutFile = getFile("_corp");

            // Same steps as the other writers: ensure the folder exists and start from a fresh
            // jyot-feedback_corp.jpg.
            if (!mCutFile.getParentFile().exists()){  mCutFile.getParentFile().mkdirs(); }

            if (mCutFile.exists()){  mCutFile.delete();  }

            mCutFile.createNewFile();

            Timber.d("cutForPhoto: " + mCutFile);

            //初始化 uri
            Uri cutUri = Uri.fromFile(mCutFile);

            //开启裁剪
            intent.putExtra("crop", true);

            //裁剪框比例
            intent.putExtra("aspectX", 1);
            // Equal aspect values fix the crop frame to a square.
            intent.putExtra("aspectY", 1);

            //设置输出大小
            intent.putExtra("outputX", DensityUtils.dpToPx(this, 200));
            // Output size is 200 dp on each side, converted to pixels for this screen.
            intent.putExtra("outputY", DensityUtils.dpToPx(this, 200));

            //设置是否允许缩放
            intent.putExtra("scale", true);

            //是否将数据保留在Bitmap中返回
            intent.putExtra("return-data", false);

            //设置输入和输出
            if (uri != null) {
                // With a null source uri, no input data is set on the intent.
                intent.setDataAndType(uri, "image/*");
            }

            if (cutUri != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, cutUri);
            }

            //设置不面部识别
            intent.putExtra("noFaceDetection", true);
            // The format is passed by its enum name, "JPEG".
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

            //设置FLAG 对于包含content://uri授权
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            return intent;
        } catch (FileNotFoundException e) {
            e.printStackTrace();

            ToastUtil.show("文件不存在！");
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Reached only after one of the caught exceptions.
        return null;
    }

    /**
     * 获取图片存储文件
     */
    private File getFile(final String... desc) {
        // Only the first vararg is used, as a suffix: getFile("_corp") gives <external
        // storage>/jyot/jyot-feedback_corp.jpg and getFile() gives jyot-feedback.jpg; extra
        // arguments are ignored.
        String descStr;

        if(desc == null || desc.length == 0){
            descStr = "";
        } else{
            descStr = desc[0];
        }

        // Each file built here goes in the jyot folder at the root of external storage, so every
        // writer in this class shares one directory.
        return new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/jyot",
                "jyot-feedback" + descStr + ".jpg");
    }

    /**
     * Camera output file, paired with mImageUri, which points at the same file.
     */
    private File avatarFile;
    private Uri mImageUri;
    private RxPermissions rxPermissions;
}
