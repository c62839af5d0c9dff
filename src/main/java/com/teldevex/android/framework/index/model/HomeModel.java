/*
 * Home screen model that turns each request into a Flowable from an IndexService built by
 * ServiceGenerator. Every method builds the service afresh and returns the stream unsubscribed;
 * HomePresenter composes schedulers onto it and subscribes. The token is passed through unchanged
 * as the auth_token query parameter.
 */
package com.teldevex.android.framework.index.model;

import com.teldevex.android.framework.app.base.BaseMVPModel;
import com.teldevex.android.framework.app.core.domain.ResponseModel;
import com.teldevex.android.framework.app.core.engine.engine.ServiceGenerator;
import com.teldevex.android.framework.index.api.IndexService;
import com.teldevex.android.framework.index.domain.DailyHeadline;
import com.teldevex.android.framework.index.domain.MessageRecord;
import com.teldevex.android.framework.index.presenter.HomePresenter;

import io.reactivex.Flowable;

import java.util.List;

/**
 * 首页MODEL
 */
public class HomeModel extends BaseMVPModel {
    /**
     * Stored from the constructor; none of the methods shown here read it.
     */
    private HomePresenter mHomePresenter;

    public HomeModel(HomePresenter homePresenter) {
        this.mHomePresenter = homePresenter;
    }

    /**
     * Get daily headlines
     */
    public Flowable<ResponseModel<List<DailyHeadline>>> getDailyHeadline(String token) {
        return ServiceGenerator.createService(IndexService.class).getHeadline(token);
    }

    /**
     * Get new messages
     */
    public Flowable<ResponseModel<List<MessageRecord>>> getNewMessage(String token) {
        return ServiceGenerator.createService(IndexService.class).getNewMessage(token);
    }

    /**
     * 获取订阅状态
     */
    public Flowable<ResponseModel> getSubscribeStatus(String token) {
        return ServiceGenerator.createService(IndexService.class).getSubscribeStatus(token);
    }

    @Override
    protected void detachModel() {
        super.detachModel();
    }

}
