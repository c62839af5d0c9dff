/*
 * Uploads a local file for the login view. It wraps the file in a one-part multipart form and
 * hands the form to LoginModel. It then subscribes on the schedulers from RxJavaUtil and forwards
 * the outcome to LoginView. The constructor attaches the view, and initModel supplies the
 * LoginModel that mModel refers to.
 */
package com.teldevex.android.framework.login.presenter;

import com.teldevex.android.framework.app.base.BaseMVPPresenter;
import com.teldevex.android.framework.app.base.BaseSubscriber;
import com.teldevex.android.framework.app.core.domain.AppErrorInfo;
import com.teldevex.android.framework.app.core.domain.ResponseModel;
import com.teldevex.android.framework.app.core.engine.util.RxJavaUtil;
import com.teldevex.android.framework.login.model.LoginModel;
import com.teldevex.android.framework.login.view.LoginView;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class LoginPresenter extends BaseMVPPresenter<LoginView, LoginModel> {
    public LoginPresenter(LoginView loginView) {
        this.attachView(loginView);
    }

    @Override
    protected LoginModel initModel() {
        return new LoginModel(this);
    }

    /**
     * 上传图片
     */
    public void uploadUserImage(String path, String url) {
        File file = new File(path);
        // The upload name is the last segment of the absolute path; for example
        // "/sdcard/pics/a.jpg" yields "a.jpg".
        String[] arr = file.getAbsolutePath().split("/");

        // OkHttp reads the file's bytes when the request is written, not at this point, so the
        // file must still exist when the upload runs.
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"),
                file
        );

        // The single form part is named "file", the part name the upload endpoint receives.
        MultipartBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", arr[arr.length - 1], requestFile)
                .build();

        // Results come back through the schedulers from RxJavaUtil; a failure goes to the view's
        // showErrorMessage.
        mModel.uploadUserImage(body, url)
                .compose(RxJavaUtil.applySchedulersWithoutBase(mView))
                .subscribe(new BaseSubscriber<ResponseModel>() {
                    @Override
                    public void onNext(ResponseModel userResponseModel) {
                        // The response content is ignored; the view always receives the literal
                        // string "true".
                        mView.uploadSuccess("true");
                    }

                    @Override
                    public void onError(AppErrorInfo e) {
                        mView.showErrorMessage(e);
                    }
                });
    }
}
