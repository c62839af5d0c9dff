package com.teldevex.android.framework.login.api;

import com.teldevex.android.framework.app.core.domain.ResponseModel;

import io.reactivex.Flowable;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * Retrofit service for uploads; the full target url is passed in on each call.
 */
public interface LoginService {

    /**
     * POST of the multipart form body itself; its part "file" carries the file.
     */
    @POST
    Flowable<ResponseModel> uploadFile(@Url String url, @Body MultipartBody multipartFile);

}
