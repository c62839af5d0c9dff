/*
 * Declares the Retrofit GET endpoints for the home and user screens, each returning an RxJava
 * Flowable that runs only once it is subscribed. The first three calls send the session token as
 * the auth_token query parameter and return ResponseModel wrappers, which HomeModel hands on to
 * HomePresenter. The remaining calls carry no token parameter and pass their inputs, such as
 * mobile number, password or verification code, as plain query parameters.
 */
package com.teldevex.android.framework.index.api;

import com.teldevex.android.framework.app.core.domain.ResponseModel;
import com.teldevex.android.framework.index.domain.DailyHeadline;
import com.teldevex.android.framework.index.domain.MessageRecord;
import com.teldevex.android.framework.login.domain.User;

import io.reactivex.Flowable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface IndexService {
    /**
     * Response body is a ResponseModel whose payload is the list of headlines fed to the scrolling
     * headline view.
     */
    @GET("antb-cs/info/client/list")
    Flowable<ResponseModel<List<DailyHeadline>>> getHeadline(@Query("auth_token") String token);

    /**
     * Payload is the list of message records shown in the home screen's recycler.
     */
    @GET("antb-main/corpBidInfo/client/new")
    Flowable<ResponseModel<List<MessageRecord>>> getNewMessage(@Query("auth_token") String token);

    /**
     * Raw ResponseModel with no payload type; HomePresenter reads only its success flag as the
     * subscription state.
     */
    @GET("antb-uc/uc/client/subscribe/status")
    Flowable<ResponseModel> getSubscribeStatus(@Query("auth_token") String token);

    //退出
    @GET("pe/mobile/login/logout")
    Flowable<Object> logout();

    //刷新Token
    @GET("pe/mobile/login/refreshSession")
    Flowable<Object> refreshSession();

    //获取最新用户信息
    @GET("pe/mobile/user/getUserInfo")
    Flowable<User> getUserInfo();

    //个人修改手机
    @GET("pe/mobile/user/checkMyMobile")
    Flowable<ResponseModel> checkMyMobile(@Query("mobile") String mobile, @Query("passWord") String passWord);

    //获取绑定手机的验证码
    @GET("pe/mobile/user/getBindMobileCode")
    Flowable<ResponseModel> getBindMobileCode(@Query("mobile") String mobile, @Query("passWord") String passWord);

    //修改手机  效验验证码 并保存
    @GET("pe/mobile/user/bindMobile")
    Flowable<ResponseModel> bindMobile(@Query("passWord") String passWord,
                                       @Query("mobile") String mobile,
                                       @Query("verifyCode") String verifyCode);

    //修改密码
    @GET("pe/mobile/user/updatePwd")
    Flowable<ResponseModel> updatePwd(@Query("oldPwd") String oldPwd, @Query("newPwd") String newPwd, @Query("surePwd") String surePwd);

}
