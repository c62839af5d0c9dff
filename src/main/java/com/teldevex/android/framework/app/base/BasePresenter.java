package com.teldevex.android.framework.app.base;

/**
 * @Description: 本类定义了应用中Presenter组件的基类
 */

public abstract class BasePresenter<V> {

    /**
     * 绑定View
     *
     * @param view
     */
    public abstract void attachView(V view);

    /**
     * 解除绑定View
     */
    public abstract void detachView();

}
