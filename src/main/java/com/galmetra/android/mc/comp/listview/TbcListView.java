/*
 * Adds pull-down-to-refresh to a ListView. Construction reads styled attributes, adds a header
 * hidden by negative top padding, and prepares a footer that is attached only through
 * updateFooter. onTouchEvent drives the State machine through updateState. updateState resizes the
 * header on every call and swaps its icon and text only when the state changes. Releasing past the
 * threshold slides the header open with timed Handler steps, then enters LOADING and notifies the
 * listener. Once in LOADING, touch handling never leaves that state, so the owner must call
 * updateState, for example with DONE, when loading ends.
 */
package com.galmetra.android.mc.comp.listview;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galmetra.android.mc.R;

/**
 * 自定义ListView
 * 
 */
public class TbcListView extends ListView {

    /**
     * The context field is set before init because initHeaderView and initFooterView inflate from
     * the field, not from the parameter.
     */
    public TbcListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        init(context, attrs);
    }

    public TbcListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        init(context, attrs);
    }

    /**
     * Passes null attributes, so every styled value falls back to the defaults in initListView.
     */
    public TbcListView(Context context) {
        super(context);
        this.context = context;

        init(context, null);
    }

    /**
     * 初始化数据
     * 
     */
    private void init(Context context, AttributeSet attrs) {
        // 初始化配置属性
        initListView(context, attrs);

        // 初始化头部
        initHeaderView();

        // 初始化尾部
        initFooterView();

        // 初始化动画
        initAnim();
    }

    /**
     * 初始化自定义属性
     * 
     */
    private void initListView(Context context, AttributeSet attrs) {
        // If an attribute is absent, pageSize and pullDownMaxHeight default to 10 and the three
        // drawables are null.
        TypedArray tdarr = context.obtainStyledAttributes(attrs,
                R.styleable.TbcListView);
        pageSize = tdarr.getInteger(R.styleable.TbcListView_listView_pageSize, 10);
        pullDownMaxHeight = tdarr.getInteger(R.styleable.TbcListView_listView_pullDownMaxHeight, 10);
        arrowUpImg = tdarr.getDrawable(R.styleable.TbcListView_listView_arrowUpImg);
        arrowDownImg = tdarr.getDrawable(R.styleable.TbcListView_listView_arrowDownImg);
        loadingImg = tdarr.getDrawable(R.styleable.TbcListView_listView_loadingImg);
        LayoutInflater inflater = LayoutInflater.from(context);
        // emptyView comes from the supplied layout, or from the default layout if none is given.
        // defalutEmptyView is always a separate inflation of the default layout.
        int resId = tdarr.getResourceId(R.styleable.TbcListView_listView_emptyView, R.layout.tbc_list_view_empty);
        emptyView = inflater.inflate(resId, null);
        defalutEmptyView = inflater.inflate(R.layout.tbc_list_view_empty, null);
        Resources resources = getResources();
        loadingText = resources.getString(R.string.listview_refreshing);
        // The TypedArray must not be read after recycle, so every value is copied out first.
        tdarr.recycle();
    }

    /**
     * 初始化头部
     * 
     */
    private void initHeaderView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        /*
         * 添加ListView头部
         */
        headerView = inflater.inflate(R.layout.tbc_list_view_header, null);
        // 设置padding，隐藏头部
        headerView.setPadding(0, headerHeight * -1, 0, 0);
        // headerHeight is still 0 here because onMeasure has not run, so the zero padding above
        // hides nothing. INVISIBLE keeps the header unseen until onMeasure applies the real
        // negative padding.
        headerView.setVisibility(View.INVISIBLE);
        // The header is not selectable and carries no data object.
        addHeaderView(headerView, null, false);
    }

    /**
     * 初始化尾部
     * 
     */
    private void initFooterView() {
        // The footer is only inflated here; updateFooter attaches or removes it.
        LayoutInflater inflater = LayoutInflater.from(context);
        footerView = inflater.inflate(R.layout.tbc_list_view_footer, null);
    }

    /**
     * 初始化动画
     * 
     */
    private void initAnim() {
        // This is replaced in updateView by the icon's drawable when LOADING starts.
        loadingAnim = new AnimationDrawable();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The header is measured only while headerHeight is 0. In DONE, a height of 80 gives a top
        // padding of -80, which pushes the header fully above the list.
        if (headerHeight == 0 && headerView != null) {
            headerView.measure(headerView.getWidth(), headerView.getHeight());
            headerHeight = headerView.getMeasuredHeight();
            if (currentState == State.DONE) {
                headerView.setPadding(0, headerHeight * -1, 0, 0);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Early returns keep this true without calling super, so the list consumes the gesture and
        // does not scroll while the header is pulled.
        boolean result = true;
        if (!isPullDownRefreshAble()) {
            result = super.onTouchEvent(ev);
        } else {
            int action = ev.getAction();
            // Recorded for every event, because getTopPadding reads it.
            currentY = ev.getY();
            switch (action) {
            case MotionEvent.ACTION_DOWN:
                // 只有滚动到第一个并且不在加载状态时才做处理
                if (getFirstVisiblePosition() == 0
                        && currentState != State.LOADING) {
                    // 设置当前状态为等待刷新
                    currentState = State.DONE;
                    // startY anchors the drag. The down event is consumed here and not passed to
                    // super.onTouchEvent.
                    startY = currentY;
                    headerView.setVisibility(View.VISIBLE);
                    return result;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (getFirstVisiblePosition() == 0) {
                    // 加载状态或者加载取消状态
                    if (currentState == State.LOADING
                            || currentState == State.CANCEL) {
                        // Resetting startY to 0 makes later ACTION_MOVE events skip the pull logic
                        // until a new ACTION_DOWN at the top.
                        startY = 0;
                        break;
                    }
                    // 松开刷新状态，平滑移动头部
                    if (currentState == State.RELEASE) {
                        // Header slides up from where the pull left it; the currentY argument is
                        // not read by the animation.
                        moveListView(currentY);
                        return result;
                    }
                    // 更新状态为取消状态
                    updateState(State.CANCEL);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // A startY of 0 means no pull is in progress.
                if (getFirstVisiblePosition() == 0 && startY != 0
                        && currentState != State.LOADING) {
                    // 如果当前y坐标小于点击屏幕的y坐标，更新状态到取消状态
                    if (currentY < startY) {
                        // CANCEL keeps startY, but no branch below handles CANCEL, so moving back
                        // down does not restart the pull before the next ACTION_DOWN.
                        updateState(State.CANCEL);
                        break;
                    }
                    // This is the raw distance, compared with pullDownMaxHeight in pixels. With
                    // startY 100, currentY 125 and the default 10, the distance 25 is at least 10,
                    // so the state becomes RELEASE.
                    float moveDistance = currentY - startY;
                    // 当前为松开刷新状态
                    if (currentState == State.RELEASE) {
                        if (moveDistance < pullDownMaxHeight) {
                            // 更新状态到下拉更新
                            updateState(State.PULL_DOWN_ING);
                            return result;
                        }
                        // 保持松开刷新状态
                        updateState(State.RELEASE);
                        return result;
                    }
                    // 当前为下拉更新状态
                    if (currentState == State.PULL_DOWN_ING) {
                        if (moveDistance >= pullDownMaxHeight) {
                            // 更新状态到松开刷新状态
                            updateState(State.RELEASE);
                            return result;
                        }
                        // 保持下拉更新状态
                        updateState(State.PULL_DOWN_ING);
                        return result;
                    }
                    // 当前为完成状态
                    if (currentState == State.DONE) {
                        // 更新状态到下拉更新
                        updateState(State.PULL_DOWN_ING);
                        return result;
                    }
                }
                break;
            default:
                break;
            }
            // Events not consumed above go to ListView. An exception there is logged, and the
            // event is reported as not handled.
            try {
                result = super.onTouchEvent(ev);
            } catch (Exception e) {
                result = false;
                Log.e(TbcListView.class.getName(), "自定义TbcListView中监听触摸事件时出错", e);
            }
        }
        return result;
    }

    /**
     * Half the drag minus the header height, negated. With height 80 and a drag of 120, half is
     * 60, giving -(80-60) = -20. The padding reaches 0 at a drag of 160 and turns positive beyond
     * that.
     */
    private int getTopPadding() {
        // 拉动位移值除以2
        int topPadding = (int) ((currentY - startY) / 2);
        topPadding = (headerHeight - topPadding) * -1;
        return topPadding;
    }

    /**
     * 更新状态
     * 
     */
    public void updateState(State newState) {
        // updateHeader always runs. updateView runs only on a change, before currentState is
        // updated, so the icon and tip are not reset on every move.
        updateHeader(newState);
        if (currentState != newState) {
            updateView(newState);
            currentState = newState;
        }
    }

    private void updateHeader(State newState) {
        // PULL_DOWN_ING and RELEASE share the finger-driven padding. LOADING shows the header at
        // padding 0. DONE and CANCEL hide it with padding minus headerHeight.
        if (newState == State.PULL_DOWN_ING) {
            int topPadding = getTopPadding();
            headerView.setPadding(0, topPadding, 0, 0);
        } else if (newState == State.RELEASE) {
            int topPadding = getTopPadding();
            headerView.setPadding(0, topPadding, 0, 0);
        } else if (newState == State.LOADING) {
            headerView.setVisibility(View.VISIBLE);
            headerView.setPadding(0, 0, 0, 0);
        } else if (newState == State.DONE) {
            headerView.setPadding(0, headerHeight * -1, 0, 0);
            headerView.setVisibility(View.INVISIBLE);
        } else if (newState == State.CANCEL) {
            headerView.setVisibility(View.INVISIBLE);
            headerView.setPadding(0, headerHeight * -1, 0, 0);
        }
    }

    /**
     * 改变footer尾部
     * 
     */
    public void updateFooter(String msg, boolean isRemove) {
        // Adds the footer when it is not shown yet, so it can be tapped to load more; isRemove
        // takes it away.
        TextView tv_more = (TextView) footerView
                .findViewById(R.id.list_view_footer_more);
        // The text is set even when the footer is being removed.
        tv_more.setText(msg);
        if (isRemove) {
            // 删除footer尾部
            this.removeFooterView(footerView);
        } else {
            // This counts every footer, so if any other footer is present, this one is not added.
            if (this.getFooterViewsCount() == 0) {
                this.addFooterView(footerView);
            }
        }
    }

    /**
     * 更新页面
     * 
     */
    private void updateView(State newState) {
        // findViewById searches this list's hierarchy, which includes the header where these ids
        // live. DONE and CANCEL leave the icon and text unchanged.
        TextView refreshTip = (TextView) findViewById(R.id.list_view_header_refreshTips);
        ImageView imageIcon = (ImageView) findViewById(R.id.list_view_header_arrowDownIcon);
        imageIcon.clearAnimation();
        switch (newState) {
        case PULL_DOWN_ING:
            imageIcon.setImageDrawable(arrowDownImg);
            refreshTip.setText(getResources().getString(R.string.listview_pull_down_refresh));
            break;
        case RELEASE:
            imageIcon.setImageDrawable(arrowUpImg);
            refreshTip.setText(getResources().getString(R.string.listview_release_refresh));
            break;
        case LOADING:
            imageIcon.setImageDrawable(loadingImg);
            // loadingImg must be an AnimationDrawable or null. With null, nothing starts, and any
            // other Drawable type fails the cast.
            loadingAnim = (AnimationDrawable) imageIcon.getDrawable();
            if (loadingAnim != null) {
                loadingAnim.start();
            }
            refreshTip.setText(loadingText);
            break;
        default:
            break;
        }
    }

    /**
     * 平滑移动
     * 
     */
    private void moveListView(final float currentYCoodinate) {
        // The Handler posts to the thread that called this, which is the touch thread. Every 35 ms
        // the padding drops by 25 and is clamped at 0. From 60 it goes 35, 10, 0, then LOADING. A
        // padding that is already at or below 0 opens fully on the first tick.
        final Handler handler = new Handler();
        padding = getTopPadding();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                padding = padding - movePixel;
                if (padding <= 0) {
                    padding = 0;
                }
                headerView.setPadding(0, padding, 0, 0);

                if (padding > 0) {
                    handler.postDelayed(this, sleepTime);
                } else {
                    // The state becomes LOADING before the listener runs, so currentState already
                    // reads LOADING inside the callback.
                    updateState(State.LOADING);
                    if (onStateChangeListener != null) {
                        onStateChangeListener.stateChanged(TbcListView.this,
                                State.LOADING);
                    }
                }
            }
        }, sleepTime);
    }

    public OnStateChangeListener getOnStateChangeListener() {
        return onStateChangeListener;
    }

    public void setOnStateChangeListener(
            OnStateChangeListener onStateChangeListener) {
        this.onStateChangeListener = onStateChangeListener;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getPullDownMaxHeight() {
        return pullDownMaxHeight;
    }

    /**
     * This is the threshold in raw drag pixels that separates PULL_DOWN_ING from RELEASE.
     */
    public void setPullDownMaxHeight(int pullDownMaxHeight) {
        this.pullDownMaxHeight = pullDownMaxHeight;
    }

    public Drawable getArrowTopImg() {
        return arrowUpImg;
    }

    /**
     * Sets arrowUpImg, which is shown in RELEASE.
     */
    public void setArrowTopImg(Drawable arrowTopImg) {
        this.arrowUpImg = arrowTopImg;
    }

    public Drawable getArrowDownImg() {
        return arrowDownImg;
    }

    public void setArrowDownImg(Drawable arrowDownImg) {
        this.arrowDownImg = arrowDownImg;
    }

    public Drawable getLoadingImg() {
        return loadingImg;
    }

    public void setLoadingImg(Drawable loadingImg) {
        this.loadingImg = loadingImg;
    }

    @Override
    public View getEmptyView() {
        return emptyView;
    }

    /**
     * Only stores the view; super.setEmptyView is not called, so the list does not show or hide it
     * by itself.
     */
    @Override
    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    public View getDefalutEmptyView() {
        return defalutEmptyView;
    }

    public void setDefalutEmptyView(View defalutEmptyView) {
        this.defalutEmptyView = defalutEmptyView;
    }

    public String getLoadingText() {
        return loadingText;
    }

    public void setLoadingText(String loadingText) {
        this.loadingText = loadingText;
    }

    public boolean isPullDownRefreshAble() {
        return pullDownRefreshAble;
    }

    /**
     * When false, onTouchEvent hands every event straight to ListView.
     */
    public void setPullDownRefreshAble(boolean pullDownRefreshAble) {
        this.pullDownRefreshAble = pullDownRefreshAble;
    }

    private Context context;
    // begin 用于监听listview的状态信息
    private OnStateChangeListener onStateChangeListener;
    /**
     * Writing this field directly skips updateHeader and updateView, so the header does not
     * change.
     */
    public State currentState = State.DONE;
    // end
    // begin 自定义属性
    private int pageSize;// 分页大小
    private boolean pullDownRefreshAble = true;
    private int pullDownMaxHeight; // 通过拖动距离判断状态作用
    private Drawable arrowUpImg;
    private Drawable arrowDownImg;
    private Drawable loadingImg;
    private AnimationDrawable loadingAnim;
    private View headerView;
    public View footerView;
    private View emptyView;
    private View defalutEmptyView;
    private ImageView imageIcon;
    private String loadingText;
    // end
    // begin 用于头部移动效果
    private float startY;
    /**
     * Stays 0 until onMeasure measures the header.
     */
    private int headerHeight;
    private float currentY;
    // end
    // begin 平滑移动辅助施
    int padding = getTopPadding();
    /**
     * Milliseconds between slide steps in moveListView.
     */
    int sleepTime = 35;
    /**
     * Pixels removed from the top padding on each slide step.
     */
    int movePixel = 25;
    // end

    /**
     * 状态枚举值
     * 
     */
    public enum State {
        /**
         * A pull runs from DONE through PULL_DOWN_ING and RELEASE to LOADING. CANCEL hides the
         * header after an upward move or a release before the threshold.
         */
        DONE, PULL_DOWN_ING, RELEASE, LOADING, CANCEL
    }

    /**
     * 接口，用于上层调用自定义时实现。
     * 
     */
    public interface OnStateChangeListener {
        /**
         * Called only by moveListView, once LOADING is set.
         */
        public void stateChanged(TbcListView view, State newState);
    }

}
