/*
 * Callbacks the home-screen presenter uses to display headline pictures and the newest message
 * records, and to report whether the user is subscribed.
 */
package com.teldevex.android.framework.index.view;

import com.teldevex.android.framework.app.base.BaseMVPView;
import com.teldevex.android.framework.index.domain.DailyHeadline;
import com.teldevex.android.framework.index.domain.MessageRecord;

import java.util.List;

public interface HomeView extends BaseMVPView {
    /**
     * 图片列表
     * @param dailyHeadlineList 图片列表数据
     */
    void showHeadlineList(List<DailyHeadline> dailyHeadlineList);

    /**
     * 新消息
     * @param messageRecordList 新消息列表
     */
    void showNewMessage(List<MessageRecord> messageRecordList);

    /**
     * 关注列表
     * @param result 是否关注
     */
    void isSubscribed(Boolean result);
}
