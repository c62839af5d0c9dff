/*
 * Presenter for the MeMainView screen; it attaches the view on construction and creates a
 * MeMainModel that holds this presenter, with no other behaviour.
 */
package com.teldevex.android.framework.index.presenter;

import com.teldevex.android.framework.app.base.BaseMVPPresenter;
import com.teldevex.android.framework.index.model.MeMainModel;
import com.teldevex.android.framework.index.view.MeMainView;

public class MeMainPresenter extends BaseMVPPresenter<MeMainView, MeMainModel> {
    public MeMainPresenter(MeMainView meMainView) {
        attachView(meMainView);
    }

    @Override
    protected MeMainModel initModel() {
        return new MeMainModel(this);
    }
}
