/*
 * Wraps a scrollable child in a vertical LinearLayout and turns a downward drag at its top into
 * pull-to-refresh. Touches first pass through onInterceptTouchEvent, which leaves taps and
 * ordinary scrolls to the child and takes over once checkStartDrag sees a downward drag at the
 * top. onTouchEvent then feeds each move to pull(), which sizes the header and moves mState
 * between pull and release. On lift it either enters refreshing and calls the listener or resets.
 * While refreshing, touches go to the child until onRefreshComplete is called.
 */
package me.ele.newsss.view.refresh.base;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新基类。子类创建可刷新的控件并决定下拉指示(getHeaderLayout())放在哪里，
 * 这里只负责触摸处理和刷新状态。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * 刷新模式
     */
    public enum Mode {
        /** 不能下拉 */
        DISABLED,
        /** 从顶部下拉刷新 */
        PULL_FROM_START
    }

    public interface OnRefreshListener2<V extends View> {

        /**
         * 下拉刷新
         */
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        /**
         * 上拉加载
         */
        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnLastItemVisibleListener {

        /**
         * 最后一项可见
         */
        void onLastItemVisible();
    }

    /**
     * States run RESET, then PULL or RELEASE while dragging, then REFRESHING after a release past
     * mRefreshHeight, and back to RESET through onRefreshComplete.
     */
    private static final int STATE_RESET = 0;
    private static final int STATE_PULL = 1;
    private static final int STATE_RELEASE = 2;
    private static final int STATE_REFRESHING = 3;

    private Mode mMode = Mode.PULL_FROM_START;
    private int mState = STATE_RESET;
    private OnRefreshListener2<T> mOnRefreshListener;

    private T mRefreshableView;
    private LoadingLayout mHeaderLayout;

    private int mTouchSlop;
    /** 释放即刷新的高度，也是刷新中的高度 */
    private int mRefreshHeight;
    private float mInitialX;
    private float mInitialY;
    /**
     * True from the move that starts a pull until the finger lifts or the gesture is cancelled;
     * while it holds, both touch methods claim the events.
     */
    private boolean mIsBeingDragged;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRefreshHeight = dp2px(60);
        // 指示要先建好，子类在 createRefreshableView 里会用到
        mHeaderLayout = new LoadingLayout(context);
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mRefreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 创建可刷新的控件，在构造方法中调用，此时子类的字段还未初始化
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * 是否在顶部，可以开始下拉
     */
    protected abstract boolean isReadyForPull();

    public T getRefreshableView() {
        return mRefreshableView;
    }

    /**
     * 下拉指示，高度由这里控制，子类需把它放进一个 LinearLayout 中
     */
    protected LoadingLayout getHeaderLayout() {
        return mHeaderLayout;
    }

    /**
     * Hands out the same header object as getHeaderLayout, so outside code can set its
     * last-updated label.
     */
    public LoadingLayout getLoadingLayoutProxy() {
        return mHeaderLayout;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener = listener;
    }

    /**
     * 显示刷新中状态，不回调监听
     */
    public void setRefreshing() {
        // This state also blocks new pulls, since isPullEnabled is false while refreshing.
        mState = STATE_REFRESHING;
        mHeaderLayout.setStatus("正在刷新...");
        setHeaderHeight(mRefreshHeight);
    }

    /**
     * 刷新完成，收起下拉指示
     */
    public void onRefreshComplete() {
        // Serves both the end of a refresh and a pull released too short, bringing state, text and
        // height back to rest.
        mState = STATE_RESET;
        mHeaderLayout.setStatus("下拉刷新");
        setHeaderHeight(0);
    }

    private boolean isPullEnabled() {
        // A refresh in progress turns pulling off, so a second drag cannot start another refresh
        // before onRefreshComplete.
        return mMode != Mode.DISABLED && mState != STATE_REFRESHING;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Clearing the flag here drops any drag that was under way when the mode was disabled or a
        // refresh was set.
        if (!isPullEnabled()) {
            mIsBeingDragged = false;
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialX = ev.getX();
                mInitialY = ev.getY();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged) {
                    // Once the drag starts, the header moves at once, and returning true sends the
                    // rest of the gesture to onTouchEvent while the child receives a cancel.
                    checkStartDrag(ev);
                    if (mIsBeingDragged) {
                        pull(ev.getY());
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                break;
        }
        // 只拦截顶部的下拉，点击和普通滚动交给列表
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isPullEnabled()) {
            mIsBeingDragged = false;
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // 列表没有消费 DOWN 时（比如还没布局）由这里接手
                if (isReadyForPull()) {
                    mInitialX = event.getX();
                    mInitialY = event.getY();
                    mIsBeingDragged = false;
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged) {
                    // A drag that starts here rather than in the intercept covers the case where
                    // no child took the down event.
                    checkStartDrag(event);
                }
                if (mIsBeingDragged) {
                    pull(event.getY());
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    // The lift position decides the final state: the header height at that point
                    // is compared with mRefreshHeight.
                    pull(event.getY());
                    if (mState == STATE_RELEASE) {
                        setRefreshing();
                        if (mOnRefreshListener != null) {
                            mOnRefreshListener.onPullDownToRefresh(this);
                        }
                    } else {
                        onRefreshComplete();
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    // A cancelled pull never refreshes; the header just folds back.
                    onRefreshComplete();
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * 向下移动超过 touch slop 且在顶部时开始下拉
     */
    private void checkStartDrag(MotionEvent ev) {
        float dy = ev.getY() - mInitialY;
        float dx = ev.getX() - mInitialX;
        // All three must hold: downward movement past the touch slop, more vertical than
        // horizontal, and the child at its top, so a move of dx 30 and dy 20 never starts a pull.
        if (dy > mTouchSlop && dy > Math.abs(dx) && isReadyForPull()) {
            mIsBeingDragged = true;
            if (getParent() != null) {
                // Keeps enclosing scrolling parents from taking the gesture away once the pull has
                // begun.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
    }

    /**
     * 指示高度为手指距离的一半
     */
    private void pull(float y) {
        // Distance is measured from the down position, and upward movement clamps to 0: a finger
        // 200px below it gives a 100px header, which against 60dp at density 1 enters RELEASE,
        // while 40px gives 20 and stays in PULL.
        int height = Math.max(0, Math.round((y - mInitialY) / 2));
        setHeaderHeight(height);
        if (height >= mRefreshHeight) {
            mState = STATE_RELEASE;
            mHeaderLayout.setStatus("释放立即刷新");
        } else {
            mState = STATE_PULL;
            mHeaderLayout.setStatus("下拉刷新");
        }
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = mHeaderLayout.getLayoutParams();
        // Nothing happens until the header has layout params, which it gets once a subclass adds
        // it to a parent; an unchanged height skips the relayout.
        if (lp != null && lp.height != height) {
            lp.height = height;
            mHeaderLayout.setLayoutParams(lp);
        }
    }

    private int dp2px(float dp) {
        // Adds 0.5 before truncating so the result rounds to the nearest pixel: 60dp at density
        // 1.5 gives 90.5, stored as 90.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 下拉指示：状态文字 + 最后更新时间，空闲时高度为0
     */
    public static class LoadingLayout extends LinearLayout {

        private TextView mStatusText;
        private TextView mLastUpdatedText;

        public LoadingLayout(Context context) {
            super(context);
            setOrientation(VERTICAL);
            // 内容贴底，下拉时从下往上露出
            setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
            // 8dp of bottom padding, rounded the same way as dp2px, keeps the text above the
            // header's bottom edge.
            int padding = (int) (8 * getResources().getDisplayMetrics().density + 0.5f);
            setPadding(0, 0, 0, padding);

            mStatusText = new TextView(context);
            mStatusText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            mStatusText.setTextColor(0xFF666666);
            mStatusText.setText("下拉刷新");
            addView(mStatusText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

            mLastUpdatedText = new TextView(context);
            mLastUpdatedText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            mLastUpdatedText.setTextColor(0xFF999999);
            mLastUpdatedText.setVisibility(GONE);
            addView(mLastUpdatedText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }

        /**
         * 设置最后更新时间，空时隐藏
         */
        public void setLastUpdatedLabel(CharSequence label) {
            mLastUpdatedText.setText(label);
            mLastUpdatedText.setVisibility(TextUtils.isEmpty(label) ? GONE : VISIBLE);
        }

        /**
         * Private, yet the enclosing class calls it, so only the pull state machine changes the
         * status text.
         */
        private void setStatus(CharSequence status) {
            mStatusText.setText(status);
        }
    }
}
