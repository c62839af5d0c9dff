/*
 * Presenter contract: attachView binds a view of type V, and detachView releases it.
 */
package com.teldevex.android.framework.app.base;

public interface IBasePresenter<V> {

    /**
     * 绑定view，一般在初始化中调用该方法
     *
     * @param view view
     */
    void attachView(V view);

    /**
     * 解绑，防止内存泄漏
     */
    void detachView();
}
