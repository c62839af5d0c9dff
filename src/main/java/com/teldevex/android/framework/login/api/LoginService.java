package com.teldevex.android.framework.login.api;

import com.teldevex.android.framework.app.core.domain.ResponseModel;

import io.reactivex.Flowable;

import okhttp3.MultipartBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

/**
 * Retrofit service for uploads; the full target url is passed in on each call.
 */
public interface LoginService {

    /**
     * Multipart POST; the body's single part is sent under the form field name "file".
     */
    @Multipart
    @POST
    Flowable<ResponseModel> uploadFile(@Url String url, @Part("file") MultipartBody multipartFile);

}
