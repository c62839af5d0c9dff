/*
 * Creates the presenter from initPresenter right after the base onCreate and detaches its view in
 * onDestroy; the null check covers an initPresenter that returns null.
 */
package com.teldevex.android.framework.app.base;

import android.os.Bundle;

/**
 * MVP 模式的 Activity 基类：创建并解绑 Presenter
 */
public abstract class BaseMVPActivity<P extends BaseMVPPresenter> extends BaseAppCompatActivity implements BaseMVPView {

    protected P mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = initPresenter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }

    protected abstract P initPresenter();
}
