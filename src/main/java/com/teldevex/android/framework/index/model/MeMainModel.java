/*
 * Model paired with MeMainPresenter; it keeps a reference to that presenter, issues no requests,
 * and its detachModel only defers to the base class.
 */
package com.teldevex.android.framework.index.model;

import com.teldevex.android.framework.app.base.BaseMVPModel;
import com.teldevex.android.framework.index.presenter.MeMainPresenter;

public class MeMainModel extends BaseMVPModel {
    private MeMainPresenter mMeMainPresenter;

    public MeMainModel(MeMainPresenter meMainPresenter) {
        this.mMeMainPresenter = meMainPresenter;
    }

    @Override
    protected void detachModel() {
        super.detachModel();
    }

}
