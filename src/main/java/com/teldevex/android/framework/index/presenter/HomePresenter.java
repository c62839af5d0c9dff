/*
 * Presenter for the home screen that loads three things on request and forwards each result to
 * HomeView. loadData fires the headline, new-message and subscription-status requests
 * independently, each with the session id from MainApplication. RxJavaUtil supplies the
 * schedulers, and for the two list calls it also unwraps the ResponseModel. Headline and message
 * errors go to showErrorMessage, while subscription-status errors are dropped.
 */
package com.teldevex.android.framework.index.presenter;

import com.teldevex.android.framework.MainApplication;
import com.teldevex.android.framework.app.base.BaseMVPPresenter;
import com.teldevex.android.framework.app.base.BaseSubscriber;
import com.teldevex.android.framework.app.core.domain.AppErrorInfo;
import com.teldevex.android.framework.app.core.domain.ResponseModel;
import com.teldevex.android.framework.app.core.engine.util.RxJavaUtil;
import com.teldevex.android.framework.index.domain.DailyHeadline;
import com.teldevex.android.framework.index.domain.MessageRecord;
import com.teldevex.android.framework.index.model.HomeModel;
import com.teldevex.android.framework.index.view.HomeView;

import java.util.List;

public class HomePresenter extends BaseMVPPresenter<HomeView, HomeModel> {
    public HomePresenter(HomeView homeView) {
        attachView(homeView);
    }

    @Override
    protected HomeModel initModel() {
        return new HomeModel(this);
    }

    /**
     * 首页请求数据
     */
    public void loadData() {
        // The three requests run in parallel, so results can reach the view in any order, and one
        // failing does not stop the others.
        getDailyHeadline(MainApplication.getSessionId());
        getNewMessage(MainApplication.getSessionId());
        getSubscribeStatus(MainApplication.getSessionId());

    }

    /**
     * get every day headline
     */
    public void getDailyHeadline(String token) {
        // The type arguments show applySchedulersWithBase mapping
        // ResponseModel<List<DailyHeadline>> to the bare list, so onNext receives only the
        // payload.
        mModel.getDailyHeadline(token)
                .compose(RxJavaUtil.<ResponseModel<List<DailyHeadline>>, List<DailyHeadline>>applySchedulersWithBase(mView))
                .subscribe(new BaseSubscriber<List<DailyHeadline>>() {
                    @Override
                    public void onError(AppErrorInfo e) {
                        mView.showErrorMessage(e);
                    }

                    @Override
                    public void onNext(List<DailyHeadline> dailyHeadlines) {
                        mView.showHeadlineList(dailyHeadlines);
                    }
                });
    }

    /**
     * get new messages
     */
    public void getNewMessage(String token) {
        mModel.getNewMessage(token)
                .compose(RxJavaUtil.<ResponseModel<List<MessageRecord>>, List<MessageRecord>>applySchedulersWithBase(mView))
                .subscribe(new BaseSubscriber<List<MessageRecord>>() {
                    @Override
                    public void onError(AppErrorInfo e) {
                        mView.showErrorMessage(e);
                    }

                    @Override
                    public void onNext(List<MessageRecord> messageRecords) {
                        mView.showNewMessage(messageRecords);
                    }
                });
    }
    /**
     * 获取订阅状态
     */
    public void getSubscribeStatus(String token) {
        // applySchedulersWithoutBase keeps the whole ResponseModel, because only its success flag
        // is needed.
        mModel.getSubscribeStatus(token)
                .compose(RxJavaUtil.<ResponseModel>applySchedulersWithoutBase(mView))
                .subscribe(new BaseSubscriber<ResponseModel>() {
                    // Because errors are ignored, a failed request never calls isSubscribed and
                    // the view keeps its previous value.
                    @Override
                    public void onError(AppErrorInfo e) {
                        //忽略订阅状态的错误
                    }

                    @Override
                    public void onNext(ResponseModel responseModel) {
                        mView.isSubscribed(responseModel.getSuccess());
                    }
                });
    }
}
