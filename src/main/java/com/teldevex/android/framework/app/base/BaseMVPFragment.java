/*
 * Mirrors the MVP activity for fragments: the presenter is created in onCreate and detached in
 * onDestroy. Progress calls are forwarded to the host only when it extends BaseAppCompatActivity,
 * so one dialog serves the whole screen and other hosts get no progress display.
 */
package com.teldevex.android.framework.app.base;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.teldevex.android.framework.app.core.domain.AppErrorInfo;
import com.teldevex.android.framework.app.util.ActivityUtils;

/**
 * MVP 模式的 Fragment 基类：创建并解绑 Presenter，加载框交给所在的 Activity
 */
public abstract class BaseMVPFragment<P extends BaseMVPPresenter> extends BaseAppFragment implements BaseMVPView {

    protected P mPresenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = initPresenter();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }

    protected abstract P initPresenter();

    @Override
    public void showProgress() {
        // getActivity is null once the fragment is detached, and instanceof is false for null, so
        // a late call does nothing.
        if (getActivity() instanceof BaseAppCompatActivity) {
            ((BaseAppCompatActivity) getActivity()).showProgress();
        }
    }

    @Override
    public void hideProgress() {
        if (getActivity() instanceof BaseAppCompatActivity) {
            ((BaseAppCompatActivity) getActivity()).hideProgress();
        }
    }

    @Override
    public void showErrorMessage(AppErrorInfo appErrorInfo) {
        // Skips the toast when the fragment is not attached and so has no context.
        if (getContext() != null) {
            ActivityUtils.showShortToast(getContext(), appErrorInfo.getMessage());
        }
    }
}
