/*
 * Vertical LinearLayout that shows daily headlines as rows of HEIGHT dp and, when there is more
 * than one, cycles through them like a ticker. setData builds the rows, clips the view to one row
 * and starts a Handler loop. Every SHOW_DURING ms the handler starts a Scroller animation one row
 * high and rotates the list, moving the first headline to the end and rebinding every row.
 * computeScroll applies the Scroller's position on each redraw frame until the animation ends.
 */
package com.teldevex.android.framework.index.constant;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.teldevex.android.framework.R;
import com.teldevex.android.framework.index.domain.DailyHeadline;
import com.galmetra.android.mc.util.DensityUtils;

import java.util.List;

public class HomeHeadlineScrollTopView extends LinearLayout {

    private Scroller mScroller;
    private final int SCROLL_SPEED = 1000;//最后和mScroller.startScroll里的duringtime一致
    private final int SHOW_DURING = 2500;//播放时间
    /**
     * In dp and converted with DensityUtils.dpToPx on every use, so the row height, view height
     * and scroll distance always match on any screen density.
     */
    private final int HEIGHT = 35;//需要移动的高度(dp)


    /**
     * Click callback; this view always passes null as the View argument and the tapped headline as
     * the item.
     */
    public interface OnAdapterClickListener<T> {
        void onAdapterClick(View v, T t);
    }

    //滚动列表信息

    private List<DailyHeadline> scrollList;

    private OnAdapterClickListener<DailyHeadline> click;


    public HomeHeadlineScrollTopView(Context context) {
        super(context);
        init();
    }

    public HomeHeadlineScrollTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mScroller = new Scroller(getContext());
    }

    /**
     * 填充数据
     *
     * @param headlineList
     */
    public void setData(List<DailyHeadline> headlineList) {
        // Keeps the caller's list itself, so the rotation done by resetView reorders the caller's
        // list too.
        this.scrollList = headlineList;
        if (headlineList != null) {
            // Clears old rows so that addContentView inflates a fresh row for every position.
            this.removeAllViews();
            int size = headlineList.size();
            // One headline gets a single static row with no height change and no scrolling loop;
            // an empty list leaves the view empty.
            if (size == 1) {
                addContentView(0);
            } else if (size > 1) {
                for (int i = 0; i < size; i++) {
                    addContentView(i);
                }
                // Clips the view to one row so that only one headline shows at a time; the other
                // rows sit below and are revealed by scrolling.
                getLayoutParams().height = DensityUtils.dpToPx(getContext(), HEIGHT);
                // Drops any pending tick so that repeated setData calls never run two loops at
                // once.
                cancelAuto();
                mHandler.sendEmptyMessageDelayed(0, SHOW_DURING);
                // Animates straight away from y 0 to one row, then the first handler tick follows
                // 2500 ms later.
                smoothScrollBy(0, DensityUtils.dpToPx(getContext(), HEIGHT));
            }
        }
    }

    /**
     * 绑定点击事件
     *
     * @param click
     */
    public void setClickListener(OnAdapterClickListener<DailyHeadline> click) {
        this.click = click;
    }

    /**
     * Rotates the data by one and rebinds the existing rows in place; with [A, B, C] the rows
     * become [B, C, A]. The list must not be empty, or get(0) throws.
     */
    private void resetView() {
        DailyHeadline headline = scrollList.get(0);
        scrollList.remove(0);
        scrollList.add(headline);
        for (int i = 0; i < scrollList.size(); i++) {
            addContentView(i);
        }
    }

    /**
     * Stops the loop by removing queued tick messages; a scroll animation already running still
     * finishes.
     */
    public void cancelAuto() {
        mHandler.removeMessages(0);
    }

    private class ViewHolder {
        TextView nameTv;
    }


    /**
     * 添加或更新指定位置的条目View
     *
     * @param position
     */
    private void addContentView(int position) {
        final ViewHolder mHolder;
        // Positions past the current child count inflate and add a new row holding its ViewHolder
        // in the tag; lower positions reuse that row's holder and only rebind it.
        if (position >= getChildCount()) {
            mHolder = new ViewHolder();
            View v = View.inflate(getContext(), R.layout.home_headline_item, null);
            mHolder.nameTv = v.findViewById(R.id.home_headline_item_content);
            v.setTag(mHolder);
            addView(v, ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(getContext(), HEIGHT));
        } else {
            mHolder = (ViewHolder) getChildAt(position).getTag();
        }
        final DailyHeadline headline = scrollList.get(position);
        mHolder.nameTv.setText(headline.getName());
        // A new listener is set on every rebind so that it captures the headline now shown in that
        // row.
        mHolder.nameTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (click != null) {
                    click.onAdapterClick(null, headline);
                }
            }
        });
    }

    /**
     * Drives the ticker; each message scrolls, rotates, then queues the next message, so the loop
     * keeps going until cancelAuto is called.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
                // Clears any duplicate queued tick so that only one message stays pending after
                // this one.
                mHandler.removeMessages(0);
            smoothScrollBy(0, DensityUtils.dpToPx(getContext(), HEIGHT));
            resetView();
            mHandler.sendEmptyMessageDelayed(0, SHOW_DURING);
        }
    };

    public void smoothScrollBy(int dx, int dy) {
        //设置mScroller的滚动偏移量
        mScroller.startScroll(mScroller.getFinalX(), 0, dx, dy, SCROLL_SPEED);
        invalidate();
    }

    @Override
    public void computeScroll() {
        //先判断mScroller滚动是否完成
        if (mScroller.computeScrollOffset()) {
            //这里调用View的scrollTo()完成实际的滚动
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            //必须调用该方法，否则不一定能看到滚动效果
            postInvalidate();
        }
        super.computeScroll();
    }

}
