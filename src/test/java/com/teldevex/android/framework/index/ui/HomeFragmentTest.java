/*
 * Tests the home tab against HomeServer. open() builds IndexActivity, takes its first fragment and
 * waits until the subscription flag is set and the message adapter holds the two fake messages.
 * The tests check several things: all three calls carry the token; headlines fill the wheel; bound
 * rows format fields and show fallbacks for missing ones; taps open pages under "antb-mobile/#/"
 * with the token. The last test checks that a success:false reply shows its msg and is not
 * retried.
 */
package com.teldevex.android.framework.index.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teldevex.android.framework.R;
import com.teldevex.android.framework.app.base.BaseViewHolder;
import com.teldevex.android.framework.app.core.constant.AppEnvConstants;
import com.teldevex.android.framework.index.HomeServer;
import com.teldevex.android.framework.index.IndexActivity;

import java.text.SimpleDateFormat;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    @Rule
    public final HomeServer server = new HomeServer();

    private HomeFragment open() throws InterruptedException {
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        HomeFragment home = (HomeFragment) index.getSupportFragmentManager().getFragments().get(0);
        // isSubscribed stays null until the subscription answer arrives, and a count of 2 matches
        // the two items in MESSAGES, so waiting for both covers the subscription and message
        // calls.
        HomeServer.await(() -> home.isSubscribed != null && home.messageAdapter.getItemCount() == 2);
        return home;
    }

    private static String text(BaseViewHolder holder, int id) {
        return ((TextView) holder.getView(id)).getText().toString();
    }

    private String opened() {
        // Pops the next activity started anywhere in the app and returns its WEB_URL extra; each
        // call consumes one start, so calls must follow clicks one for one.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra(MainWebViewActivity.WEB_URL);
    }

    @Test
    public void firstVisibleLoadsHeadlinesMessagesAndSubscriptionWithTheSessionToken() throws Exception {
        HomeFragment home = open();
        // One request each for headlines, messages and subscription.
        assertEquals(3, server.web.getRequestCount());
        for (int i = 0; i < 3; i++) {
            // takeRequest returns requests in arrival order; every one is checked, so their order
            // does not matter.
            RecordedRequest request = server.web.takeRequest();
            assertEquals("tok", request.getRequestUrl().queryParameter("auth_token"));
        }
        assertTrue(home.isSubscribed);
        ViewGroup headlines = home.getView().findViewById(R.id.home_daily_headline_content_wheel);
        assertEquals("头条一", ((TextView) headlines.getChildAt(0)).getText().toString());
        assertEquals("头条二", ((TextView) headlines.getChildAt(1)).getText().toString());

        RecyclerView recycler = home.getView().findViewById(R.id.home_new_message_recycler);
        // Holders are created and bound by hand with view type 0, without waiting for the
        // RecyclerView to lay out.
        BaseViewHolder first = home.messageAdapter.createViewHolder(recycler, 0);
        home.messageAdapter.bindViewHolder(first, 0);
        assertEquals("道路工程", text(first, R.id.home_message_item_name));
        assertEquals("招标公告", text(first, R.id.home_message_item_category));
        // The amount "1200.00" gets a "¥ " prefix.
        assertEquals("¥ 1200.00", text(first, R.id.home_message_item_price));
        // City and towns are joined with a slash.
        assertEquals("杭州市/余杭区", text(first, R.id.home_message_item_location));
        // The expected date is formatted in the JVM's default time zone rather than written as a
        // literal, so it matches wherever the test runs.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(1765000000000L), text(first, R.id.home_message_item_date));
        assertEquals("企业资质：市政二级", text(first, R.id.home_message_item_corpQua));
        Spanned qualification = (Spanned) ((TextView) first.getView(R.id.home_message_item_corpQua)).getText();
        // The colour span starts in the label and ends at 5, the length of "企业资质：", so only the
        // label is coloured and the qualification is not.
        assertEquals(5, qualification.getSpanEnd(qualification.getSpans(0, 1, ForegroundColorSpan.class)[0]));

        BaseViewHolder second = home.messageAdapter.createViewHolder(recycler, 0);
        home.messageAdapter.bindViewHolder(second, 1);
        // m2 has no biddingAmount, publishTime or corpQua, so the price and qualification fall
        // back to "暂无" and the date stays empty.
        assertEquals("¥ 暂无", text(second, R.id.home_message_item_price));
        assertEquals("", text(second, R.id.home_message_item_date));
        assertEquals("企业资质：暂无", text(second, R.id.home_message_item_corpQua));
    }

    @Test
    public void messagesHeadlinesAndSearchEntriesOpenTheirPages() throws Exception {
        HomeFragment home = open();
        String base = AppEnvConstants.baseUrl + "antb-mobile/#/";
        RecyclerView recycler = home.getView().findViewById(R.id.home_new_message_recycler);
        BaseViewHolder holder = home.messageAdapter.createViewHolder(recycler, 0);
        // Binds m2, so the click should open that message's detail page.
        home.messageAdapter.bindViewHolder(holder, 1);
        holder.itemView.performClick();
        // Details open as "notice/detail_" plus the message id.
        assertEquals(base + "notice/detail_m2?auth_token=tok", opened());

        ViewGroup headlines = home.getView().findViewById(R.id.home_daily_headline_content_wheel);
        // Tapping the first headline opens the news list, not a page for that headline.
        headlines.getChildAt(0).performClick();
        assertEquals(base + "newsList?auth_token=tok", opened());

        // entries[i] is expected to open pages[i]; the two arrays must stay the same length and
        // order.
        int[] entries = {R.id.home_search_all_img, R.id.home_search_zb_layout, R.id.home_search_company_layout,
                R.id.home_search_credit_layout, R.id.home_search_architecture_layout, R.id.home_search_more_layout};
        String[] pages = {"search/mutiSearch", "search/wonSearch", "search/enterpriseSearch",
                "search/creditSearch", "search/architectureSearch", "more"};
        for (int i = 0; i < entries.length; i++) {
            home.getView().findViewById(entries[i]).performClick();
            // Runs any work posted to the main looper by the click before the started activity is
            // read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(base + pages[i] + "?auth_token=tok", opened());
        }
    }

    @Test
    public void aServerMessageIsShownWithoutRetry() throws Exception {
        // A reply the server marks as failed, with the message to show.
        server.headlines = "{\"success\":false,\"msg\":\"服务维护中\"}";
        open();
        HomeServer.await(() -> "服务维护中".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("服务维护中", ShadowToast.getTextOfLatestToast());
        // Waits past any short delay and then checks that the count is still 3, so the failed
        // headline call was not sent again.
        Thread.sleep(1200);
        assertEquals(3, server.web.getRequestCount());
    }
}
