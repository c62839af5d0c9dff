/*
 * Fragment that inflates fragment_me_main_native and links a MeMainPresenter through the base MVP
 * fragment; none of the hooks it overrides add any behaviour, so the screen shows only its layout.
 */
package com.teldevex.android.framework.index.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.teldevex.android.framework.R;
import com.teldevex.android.framework.app.base.BaseMVPFragment;
import com.teldevex.android.framework.index.presenter.MeMainPresenter;
import com.teldevex.android.framework.index.view.MeMainView;

public class MeMainNativeFragment extends BaseMVPFragment<MeMainPresenter> implements MeMainView {

    public MeMainNativeFragment() {
    }
    
    /**
     * Factory with no arguments; nothing is put into a Bundle.
     */
    public static MeMainNativeFragment newInstance() {
        return new MeMainNativeFragment();
    }

    @Override
    protected MeMainPresenter initPresenter() {
        // The presenter receives this fragment as its MeMainView.
        return new MeMainPresenter(this);
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {

    }

    @Override
    protected boolean isEventBusEnabled() {
        return false;
    }

    @Override
    protected void onFragmentFirstVisible() {

    }

    @Override
    protected int setLayoutId() {
        // The base fragment inflates this layout id.
        return R.layout.fragment_me_main_native;
    }

    @Override
    protected void initViewAndData(View view) {

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }
}
