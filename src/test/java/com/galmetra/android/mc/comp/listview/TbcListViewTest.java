/*
 * Robolectric tests for TbcListView, driven by a BaseListViewAdapter subclass that serves a fake
 * list of a given size in pages of three. Each test opens the list in an activity and starts the
 * first load. Loading completes asynchronously, so settle sleeps and idles the main looper until
 * the adapter's update count is reached, then lays the list out. The tests cover paging by scroll
 * and by footer, the pull-to-refresh header states, cancelled pulls, and the empty view.
 */
package com.galmetra.android.mc.comp.listview;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldevex.android.framework.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

@RunWith(RobolectricTestRunner.class)
public class TbcListViewTest {

    /** A caller's adapter over a server list of {@code total} items. */
    static class NoticeAdapter extends BaseListViewAdapter<String> {
        /**
         * Size of the list this adapter pretends to fetch from the server.
         */
        final int total;
        /**
         * Page numbers requested, in order; a synchronized Vector, since the test reads it while
         * loads may still be running.
         */
        final List<Integer> requested = new Vector<>();
        /**
         * Counts updateMainView calls; settle treats it as the number of finished loads.
         */
        int shown;

        NoticeAdapter(TbcListView listView, int total) {
            super(listView);
            this.total = total;
        }

        @Override
        public Page<String> loadData(Page<String> page) {
            requested.add(page.getPageNo());
            List<String> rows = new ArrayList<>();
            // Rows start at (pageNo - 1) * pageSize and stop at the total or at a full page. With
            // a total of 7 and page size 3, page 1 gives items 0-2, page 2 gives 3-5, and page 3
            // gives only item 6.
            for (int i = (page.getPageNo() - 1) * page.getPageSize(); i < total && rows.size() < page.getPageSize(); i++) {
                rows.add("notice " + i);
            }
            page.setRows(rows);
            // Reports the full total on every page; the footer test relies on it to stop paging
            // after 7 items.
            page.setTotal(total);
            return page;
        }

        @Override
        protected void updateMainView(Message msg) {
            shown++;
        }

        @Override
        protected View getItemView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled TextView when one is passed in.
            TextView tv = convertView != null ? (TextView) convertView : new TextView(parent.getContext());
            tv.setText(itemList.get(position));
            return tv;
        }
    }

    private TbcListView list;
    private NoticeAdapter adapter;

    private void open(int total) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Uses a page size of 3 and a pull maximum of 50. In the tests a drag of 20 or 30 stays
        // below that maximum and a drag of 100 goes past it. The arrow and loading drawables are
        // the ones the header assertions compare against.
        list = new TbcListView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.listView_pageSize, "3")
                .addAttribute(R.attr.listView_pullDownMaxHeight, "50")
                .addAttribute(R.attr.listView_arrowUpImg, "@drawable/index_tab_icon_home_selected")
                .addAttribute(R.attr.listView_arrowDownImg, "@drawable/index_tab_icon_home_normal")
                .addAttribute(R.attr.listView_loadingImg, "@drawable/middle_loading_anim_list")
                .build());
        activity.setContentView(list);
        adapter = new NoticeAdapter(list, total);
        list.setAdapter(adapter);
        // Starts the first load; the header shows its loading state until the load finishes.
        adapter.updateData(true);
    }

    /** Waits (bounded) for the n-th page to reach the main thread, then lays out. */
    private void settle(int loads) throws InterruptedException {
        // Waits at most 500 rounds of 10 ms, about five seconds, before the count assertion fails.
        for (int i = 0; i < 500 && adapter.shown < loads; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(loads, adapter.shown);
        // An exact 480x800 measure and layout creates the row children that rows() reads.
        list.measure(makeMeasureSpec(480, EXACTLY), makeMeasureSpec(800, EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    private List<String> rows() {
        List<String> texts = new ArrayList<>();
        // Skips child 0, the pull header, and also the footer view, leaving only item rows.
        for (int i = 1; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) != list.footerView) {
                texts.add(((TextView) list.getChildAt(i)).getText().toString());
            }
        }
        return texts;
    }

    private void scrollToEnd() {
        // Calls AbsListView's own scroll-state reporting, first touch scroll and then idle, to
        // notify the list's scroll listener; the tests use it to trigger loading the next page at
        // the end.
        for (int state : new int[] {AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL,
                AbsListView.OnScrollListener.SCROLL_STATE_IDLE}) {
            ReflectionHelpers.callInstanceMethod(AbsListView.class, list, "reportScrollStateChange",
                    ClassParameter.from(int.class, state));
        }
    }

    private void touch(int action, float y) {
        // Every touch is at x 100, so only y matters; the pull distance is a move's y minus the
        // down y.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100, y, 0));
    }

    private String text(int id) {
        return ((TextView) list.findViewById(id)).getText().toString();
    }

    /**
     * Checks the state, the tip text and the image in the arrow view together; that view shows the
     * loading drawable while loading.
     */
    private void assertHeader(TbcListView.State state, String tip, Object image) {
        assertEquals(state, list.currentState);
        assertEquals(tip, text(R.id.list_view_header_refreshTips));
        assertSame(image, ((ImageView) list.findViewById(R.id.list_view_header_arrowDownIcon)).getDrawable());
    }

    @Test
    public void firstLoadShowsPageOneAndScrollingToTheEndAppendsPageTwo() throws Exception {
        open(7);
        // With a total of 7, the first page holds items 0-2.
        settle(1);
        assertEquals(List.of("notice 0", "notice 1", "notice 2"), rows());

        // Reaching the end requests page 2 and appends it, giving six rows with item 5 last.
        scrollToEnd();
        settle(2);
        assertEquals(List.of(1, 2), adapter.requested);
        assertEquals(6, rows().size());
        assertEquals("notice 5", rows().get(5));
    }

    @Test
    public void theFooterLoadsMoreOnlyWhileANextPageExists() throws Exception {
        open(7);
        settle(1);
        assertEquals("加载更多", text(R.id.list_view_footer_more));

        list.footerView.performClick();
        list.footerView.performClick(); // again before page 2 is in: no second load
        // While page 2 loads, the footer shows its loading text instead of the load-more text.
        assertEquals("正在加载...", text(R.id.list_view_footer_more));
        settle(2);
        assertEquals(List.of(1, 2), adapter.requested);
        assertEquals("加载更多", text(R.id.list_view_footer_more));

        // page 3 holds the last item: appended, and the footer goes away
        scrollToEnd();
        settle(3);
        // Page 3 adds only item 6, which reaches the total of 7, so the footer is removed.
        assertEquals(7, adapter.getCount());
        assertEquals("notice 6", adapter.getItem(6));
        assertEquals(0, list.getFooterViewsCount());

        // A further scroll to the end must not request page 4; the short sleep and idle give any
        // stray load time to show up.
        scrollToEnd();
        Thread.sleep(50);
        ShadowLooper.idleMainLooper();
        assertEquals(List.of(1, 2, 3), adapter.requested);
    }

    @Test
    public void theHeaderFollowsThePullAndAReleasePastTheMaximumReloadsPageOne() throws Exception {
        open(7);
        // Right after the first load starts, the header is in LOADING and its animated image is
        // running.
        assertHeader(TbcListView.State.LOADING, "正在刷新...", list.getLoadingImg());
        assertTrue(((AnimationDrawable) list.getLoadingImg()).isRunning());
        settle(1);
        list.footerView.performClick();
        settle(2);

        // Starting from y 100: a drag of 20 is pulling, 100 is past the maximum (release), back to
        // 30 is pulling again, and 100 once more before letting go.
        touch(ACTION_DOWN, 100);
        touch(ACTION_MOVE, 120);
        assertHeader(TbcListView.State.PULL_DOWN_ING, "下拉刷新", list.getArrowDownImg());
        touch(ACTION_MOVE, 200);
        assertHeader(TbcListView.State.RELEASE, "松开刷新", list.getArrowTopImg());
        touch(ACTION_MOVE, 130);
        assertHeader(TbcListView.State.PULL_DOWN_ING, "下拉刷新", list.getArrowDownImg());
        touch(ACTION_MOVE, 200);
        touch(ACTION_UP, 200);

        // Lets the header's delayed steps run before waiting for the third load, which reloads
        // page 1, replaces the six rows with the first three and leaves the state DONE.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        settle(3);
        assertEquals(List.of(1, 2, 1), adapter.requested);
        assertEquals(List.of("notice 0", "notice 1", "notice 2"), rows());
        assertEquals(TbcListView.State.DONE, list.currentState);
    }

    @Test
    public void aPullThatStopsShortOrGoesUpIsCancelled() throws Exception {
        open(3);
        settle(1);
        touch(ACTION_DOWN, 100);
        // A drag of 30 released short of the maximum ends in CANCEL without loading.
        touch(ACTION_MOVE, 130);
        touch(ACTION_UP, 130); // short of the maximum
        assertEquals(TbcListView.State.CANCEL, list.currentState);
        touch(ACTION_DOWN, 100);
        // Dragging upward from the down point also cancels.
        touch(ACTION_MOVE, 80); // upwards
        assertEquals(TbcListView.State.CANCEL, list.currentState);
        touch(ACTION_UP, 80);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Neither gesture requested anything beyond page 1, and the header is left invisible.
        assertEquals(List.of(1), adapter.requested);
        assertEquals(View.INVISIBLE, list.getChildAt(0).getVisibility());

        // Made in code: it has its header too, so a touch at the top is taken
        list = new TbcListView(list.getContext());
        touch(ACTION_DOWN, 100);
        // The down touch leaves the new list in DONE.
        assertEquals(TbcListView.State.DONE, list.currentState);
    }

    @Test
    public void anEmptyResultShowsTheEmptyView() throws Exception {
        open(0);
        // settle(0) lays the list out at once, before the empty first page arrives, so the default
        // empty view is shown while loading.
        settle(0);
        assertSame(list.getDefalutEmptyView(), list.getChildAt(1)); // while loading

        settle(1);
        // Once the empty page arrives, the configured empty view takes its place with its no-data
        // text, item 0 is not enabled, and no footer is shown.
        assertSame(list.getEmptyView(), list.getChildAt(1));
        assertEquals("暂无数据", ((TextView) list.getEmptyView()).getText().toString());
        assertFalse(adapter.isEnabled(0));
        assertEquals(0, list.getFooterViewsCount());
    }
}
