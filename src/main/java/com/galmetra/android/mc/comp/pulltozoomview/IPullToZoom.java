package com.galmetra.android.mc.comp.pulltozoomview;

import android.content.res.TypedArray;
import android.view.View;

/**
 * Contract for a view that zooms a header when its root view is pulled; T is the view receiving
 * the gestures.
 */
public interface IPullToZoom<T extends View> {

    /**
     * 获取手势触发View
     * 
     * @return {@link View}
     */
    T getPullRootView();

    /**
     * 获取缩放View
     * 
     * @return {@link View}
     */
    View getZoomView();

    /**
     * 获取HeaderView
     * 
     * @return {@link View}
     */
    View getHeaderView();

    /**
     * 是否允许下拉缩放
     * 
     * @return 允许下拉缩放返回true，否则返回false
     */
    boolean isPullToZoomEnabled();

    /**
     * 当前是否处于缩放状态
     * 
     * @return 处于缩放状态返回true，否则返回false
     */
    boolean isZooming();

    /**
     * 是否隐藏HeaderView
     * 
     * @return 隐藏返回true，否则返回false
     */
    boolean isHideHeader();

    /**
     * 缩放是否产生视差
     * 
     * @return 产生视差返回true，否则返回false
     */
    boolean isParallax();

    /**
     * 处理自定义属性
     * 
     * @param attrs
     *            自定义属性列表
     */
    void handleStyledAttributes(TypedArray attrs);
}
