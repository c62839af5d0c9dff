/*
 * Model side of the login MVP group. It keeps a reference to its presenter and turns an upload
 * request into a Retrofit call on a LoginService built by ServiceGenerator.
 */
package com.teldevex.android.framework.login.model;

import com.teldevex.android.framework.app.base.BaseMVPModel;
import com.teldevex.android.framework.app.core.domain.ResponseModel;
import com.teldevex.android.framework.app.core.engine.engine.ServiceGenerator;
import com.teldevex.android.framework.login.api.LoginService;
import com.teldevex.android.framework.login.presenter.LoginPresenter;

import io.reactivex.Flowable;

import okhttp3.MultipartBody;

public class LoginModel extends BaseMVPModel {
    private LoginPresenter mLoginPresenter;

    public LoginModel(LoginPresenter presenter) {
        this.mLoginPresenter = presenter;
    }

    @Override
    protected void detachModel() {
        super.detachModel();
    }

    /**
     * The argument order is the reverse of LoginService.uploadFile. Nothing is sent until the
     * returned Flowable is subscribed.
     */
    public Flowable<ResponseModel> uploadUserImage(MultipartBody multipartFile, String url) {
        return ServiceGenerator.createService(LoginService.class).uploadFile(url
               , multipartFile);
    }
}
