/*
 * Home screen fragment: binds the search shortcuts, the headline ticker and the new-message list,
 * and asks HomePresenter to load data the first time it becomes visible. The presenter calls back
 * into showHeadlineList, showNewMessage and isSubscribed, which push results into the views or
 * fields. Each tap opens MainWebViewActivity on a web route built from AppEnvConstants.baseUrl
 * plus the auth_token read from TbcSharedPreferences. This token comes from a different source
 * than the session id the presenter sends.
 */
package com.teldevex.android.framework.index.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.teldevex.android.framework.R;
import com.teldevex.android.framework.app.base.BaseAdapter;
import com.teldevex.android.framework.app.base.BaseMVPFragment;
import com.teldevex.android.framework.app.base.BaseViewHolder;
import com.teldevex.android.framework.app.core.constant.AppEnvConstants;
import com.teldevex.android.framework.index.adapter.MessageAdapter;
import com.teldevex.android.framework.index.constant.HomeHeadlineScrollTopView;
import com.teldevex.android.framework.index.domain.DailyHeadline;
import com.teldevex.android.framework.index.domain.MessageRecord;
import com.teldevex.android.framework.index.presenter.HomePresenter;
import com.teldevex.android.framework.index.view.HomeView;
import com.galmetra.android.mc.comp.util.TbcSharedPreferences;

import java.util.List;

public class HomeFragment extends BaseMVPFragment<HomePresenter> implements HomeView {
    @BindView(R.id.home_search_all_img)
    ImageView searchAllImg;
    @BindView(R.id.home_search_zb_layout)
    LinearLayout zbLayout;
    @BindView(R.id.home_search_company_layout)
    LinearLayout searchComLayout;
    @BindView(R.id.home_search_credit_layout)
    LinearLayout creditLayout;
    @BindView(R.id.home_search_architecture_layout)
    LinearLayout architectureLayout;
    @BindView(R.id.home_search_more_layout)
    LinearLayout moreLayout;
    @BindView(R.id.home_daily_headline_layout)
    LinearLayout headlineLayout;
    @BindView(R.id.home_daily_headline_content_wheel)
    HomeHeadlineScrollTopView mHomeHeadlineScrollTopView;
    @BindView(R.id.home_new_message_recycler)
    RecyclerView messageRecycler;
    /**
     * Created in initLastMessage; showNewMessage relies on it, so the adapter must exist before
     * the first response arrives.
     */
    MessageAdapter messageAdapter;
    private boolean isVisible;
    /**
     * Boxed so that it stays null until a subscription-status response succeeds; failures leave it
     * unchanged.
     */
    Boolean isSubscribed;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }


    @Override
    protected HomePresenter initPresenter() {
        return new HomePresenter(this);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initViewAndData(View view) {
        // Runs after the views are bound, because initLastMessage uses messageRecycler and
        // mHomeHeadlineScrollTopView.
        initLastMessage();
    }

    /**
     * Loading is tied to the first visibility rather than creation, so a fragment that is never
     * shown makes no requests.
     */
    @Override
    protected void onFragmentFirstVisible() {
        mPresenter.loadData();
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        this.isVisible = isVisible;
    }


    /**
     * 最新消息
     */
    private void initLastMessage() {
        messageRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        messageAdapter = new MessageAdapter(getContext(), R.layout.home_message_item);
        messageRecycler.setAdapter(messageAdapter);
        // Tapping a message opens its detail page; with id 42 the URL is baseUrl +
        // "antb-mobile/#/notice/detail_42?auth_token=" followed by the stored token, or an empty
        // value if none is stored.
        messageAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener<MessageRecord>() {
            @Override
            public void onItemClick(BaseViewHolder holder, int position, MessageRecord item) {
                MainWebViewActivity.start(getActivity(), AppEnvConstants.baseUrl + "antb-mobile/#/notice/detail_" + item.getId() + "?auth_token=" + TbcSharedPreferences.get("auth_token", ""));
            }
        });
        // Any headline tap opens the same news list page; the tapped headline is not used in the
        // URL.
        mHomeHeadlineScrollTopView.setClickListener(new HomeHeadlineScrollTopView.OnAdapterClickListener<DailyHeadline>() {
            @Override
            public void onAdapterClick(View v, DailyHeadline dailyHeadline) {
                MainWebViewActivity.start(getActivity(), AppEnvConstants.baseUrl + "antb-mobile/#/newsList?auth_token=" + TbcSharedPreferences.get("auth_token", ""));
            }
        });
    }


    @OnClick({R.id.home_search_all_img, R.id.home_search_zb_layout, R.id.home_search_company_layout, R.id.home_search_credit_layout, R.id.home_search_architecture_layout, R.id.home_search_more_layout})
    public void onViewClick(View view) {
        // Each bound view id maps to its own web route under antb-mobile/#/, all with the stored
        // auth_token appended; the default branch does nothing.
        switch (view.getId()) {
            case R.id.home_search_all_img:
                MainWebViewActivity.start(getContext(), AppEnvConstants.baseUrl + "antb-mobile/#/search/mutiSearch?auth_token=" + TbcSharedPreferences.get("auth_token", ""));
                break;
            case R.id.home_search_zb_layout:
                MainWebViewActivity.start(getContext(), AppEnvConstants.baseUrl + "antb-mobile/#/search/wonSearch?auth_token=" + TbcSharedPreferences.get("auth_token", ""));
                break;
            case R.id.home_search_company_layout:
                MainWebViewActivity.start(getContext(), AppEnvConstants.baseUrl + "antb-mobile/#/search/enterpriseSearch?auth_token=" + TbcSharedPreferences.get("auth_token", ""));
                break;
            case R.id.home_search_credit_layout:
                MainWebViewActivity.start(getContext(), AppEnvConstants.baseUrl + "antb-mobile/#/search/creditSearch?auth_token=" + TbcSharedPreferences.get("auth_token", ""));
                break;
            case R.id.home_search_architecture_layout:
                MainWebViewActivity.start(getContext(), AppEnvConstants.baseUrl + "antb-mobile/#/search/architectureSearch?auth_token=" + TbcSharedPreferences.get("auth_token", ""));
                break;
            case R.id.home_search_more_layout:
                MainWebViewActivity.start(getContext(), AppEnvConstants.baseUrl + "antb-mobile/#/more?auth_token=" + TbcSharedPreferences.get("auth_token", ""));
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void showHeadlineList(List<DailyHeadline> headlineList) {
        // Passing the presenter's list lets the ticker reorder that same list as it rotates.
        mHomeHeadlineScrollTopView.setData(headlineList);
    }

    @Override
    public void showNewMessage(List<MessageRecord> messageRecordList) {
        // Replaces the adapter's whole data set with the latest records on every response.
        messageAdapter.setNewData(messageRecordList);
    }

    @Override
    public void isSubscribed(Boolean subscribed) {
        // Stores the response's success flag as the subscription state.
        this.isSubscribed = subscribed;
    }
}
