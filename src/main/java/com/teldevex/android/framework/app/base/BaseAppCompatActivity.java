/*
 * Gives subclassing activities a shared lifecycle: onCreate runs the status-bar hook, onStart
 * registers with the default EventBus when the subclass opts in, and onStop removes that
 * registration. Helpers let subclasses wire a close button, start an activity by class, and show
 * or hide one lazily created progress dialog. Errors arrive as AppErrorInfo and are shown as a
 * short toast of their message.
 */
package com.teldevex.android.framework.app.base;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.teldevex.android.framework.app.core.domain.AppErrorInfo;
import com.teldevex.android.framework.app.util.ActivityUtils;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * Activity 基类：状态栏、EventBus 注册、返回按钮、加载框和错误提示
 */
public abstract class BaseAppCompatActivity extends RxAppCompatActivity {

    /**
     * 加载对话框
     */
    protected ProgressDialog progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called right after super.onCreate, so an override runs before any code a subclass puts
        // after its own super call.
        setStatusBar();
    }

    /**
     * 只有前台的页面接收事件，被遮住的页面不再响应
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (isEventBusEnabled()) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onStop() {
        // Guarded by isRegistered rather than isEventBusEnabled, so it undoes exactly what onStart
        // did and never unregisters a subscriber EventBus does not hold.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }

    /**
     * 设置状态栏，子类按需重写
     */
    protected void setStatusBar() {
    }

    /**
     * 是否注册 EventBus，注册的子类需有 @Subscribe 方法
     */
    protected boolean isEventBusEnabled() {
        return false;
    }

    /**
     * 点击关闭页面
     */
    protected void initFinishBtn(View returnBtn) {
        if (returnBtn != null) {
            returnBtn.setOnClickListener(v -> finish());
        }
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void showProgress() {
        // The dialog is built once per activity and reused; a repeat call while it is showing does
        // nothing.
        if (progressBar == null) {
            progressBar = new ProgressDialog(this);
            progressBar.setMessage("加载中...");
        }
        // Skips showing once the activity is finishing, since a dialog cannot be shown on a
        // closing window.
        if (!isFinishing() && !progressBar.isShowing()) {
            progressBar.show();
        }
    }

    public void hideProgress() {
        if (progressBar != null && progressBar.isShowing()) {
            progressBar.dismiss();
        }
    }

    public void showErrorMessage(AppErrorInfo appErrorInfo) {
        ActivityUtils.showShortToast(this, appErrorInfo.getMessage());
    }
}
