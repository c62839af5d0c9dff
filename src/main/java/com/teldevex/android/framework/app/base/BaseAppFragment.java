/*
 * Inflates the layout from setLayoutId, binds ButterKnife to it and then hands the view to
 * initViewAndData; the binding is released in onDestroyView. EventBus registration, when the
 * subclass opts in, spans onCreate to onDestroy. Visibility reports come from onViewCreated
 * (visible unless hidden) and from onHiddenChanged, and both pass through visibleChanged. That
 * method fires onFragmentFirstVisible once, before the first visible change notice.
 */
package com.teldevex.android.framework.app.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.trello.rxlifecycle2.components.support.RxFragment;

import org.greenrobot.eventbus.EventBus;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Fragment 基类：布局、ButterKnife 绑定、EventBus，以及可见性回调（首次可见只回调一次）
 */
public abstract class BaseAppFragment extends RxFragment {

    /**
     * Cleared on the first visible report and kept per instance, so destroying and recreating the
     * view does not fire the first-visible callback again.
     */
    private boolean isFirstVisible = true;

    private Unbinder unbinder;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isEventBusEnabled()) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(setLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        initViewAndData(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A fragment added while hidden skips this step; its first visible report then comes from
        // onHiddenChanged(false).
        if (!isHidden()) {
            visibleChanged(true);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        visibleChanged(!hidden);
    }

    private void visibleChanged(boolean isVisible) {
        // Example: created visible, then hidden, then shown gives first-visible, change(true),
        // change(false), change(true).
        if (isVisible && isFirstVisible) {
            isFirstVisible = false;
            onFragmentFirstVisible();
        }
        onFragmentVisibleChange(isVisible);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    protected boolean isEventBusEnabled() {
        return false;
    }

    protected abstract int setLayoutId();

    protected abstract void initViewAndData(View view);

    /**
     * 第一次可见时回调，用于加载数据
     */
    protected abstract void onFragmentFirstVisible();

    protected abstract void onFragmentVisibleChange(boolean isVisible);
}
