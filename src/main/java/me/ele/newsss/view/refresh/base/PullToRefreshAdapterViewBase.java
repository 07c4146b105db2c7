/*
 * Adds list rules to the pull-to-refresh base: a pull may start only when the list shows its first
 * item and that item's top is not above the top padding, and a listener hears once each time
 * scrolling reaches the end of the data. The constructor registers this object as the list's
 * scroll listener, so onScroll runs on every scroll and carries mLastItemVisible from one call to
 * the next.
 */
package me.ele.newsss.view.refresh.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 列表类下拉刷新基类，负责判断顶部和最后一项可见
 */
public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T>
        implements AbsListView.OnScrollListener {

    private OnLastItemVisibleListener mOnLastItemVisibleListener;
    /** 上次滚动时最后一项是否可见，只在变为可见时回调一次 */
    private boolean mLastItemVisible;

    public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        getRefreshableView().setOnScrollListener(this);
    }

    public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        mOnLastItemVisibleListener = listener;
    }

    /**
     * 显示或隐藏底部的"正在加载更多..."
     */
    public abstract void setAutoLoadingVisable(boolean visable);

    @Override
    protected boolean isReadyForPull() {
        T view = getRefreshableView();
        if (view.getFirstVisiblePosition() != 0) {
            return false;
        }
        View first = view.getChildAt(0);
        // 还没有子控件时也算在顶部
        return first == null || first.getTop() >= view.getPaddingTop();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 数据行数 = 总数 - 头部 - 底部
        int dataCount = totalItemCount;
        if (view instanceof ListView) {
            ListView listView = (ListView) view;
            dataCount = dataCount - listView.getHeaderViewsCount() - listView.getFooterViewsCount();
        }
        // Counts as visible once the visible range reaches the last or second-to-last position:
        // with 12 items, first 2 and 9 visible, 11 >= 11 holds. An empty data set never counts, so
        // header and footer views alone do not fire the listener.
        boolean visible = dataCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount - 1;
        if (visible && !mLastItemVisible && mOnLastItemVisibleListener != null) {
            mOnLastItemVisibleListener.onLastItemVisible();
        }
        mLastItemVisible = visible;
    }
}
