/*
 * A banner that pages through a list with a ViewPager, letting subclasses build each page and an
 * optional indicator. setSource installs a new adapter over the list and then asks for a fresh
 * indicator, pinned bottom center; page changes are passed on to setCurrentIndicator. Auto scroll
 * is one self-reposting task on the main thread. startScroll starts it, detaching stops it, and
 * attaching resumes it if startScroll was called.
 */
package me.ele.newsss.view.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.List;

/**
 * 轮播图基类：一个 ViewPager，每页由 onCreateItemView 创建，指示器由子类提供
 *
 * @param <E> 数据类型
 * @param <T> 子类自己，setSource 返回它方便链式调用
 */
public abstract class BaseBanner<E, T extends BaseBanner<E, T>> extends RelativeLayout {

    /** 自动滚动间隔 */
    private static final long SCROLL_PERIOD = 5000;

    protected Context context;
    protected List<E> list;

    private ViewPager mViewPager;
    private View mIndicatorView;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Set by startScroll and not cleared in this class, so each reattach resumes scrolling.
     */
    private boolean isAutoScroll;

    /**
     * Reposts itself after each step, so one posting keeps going until removeCallbacks.
     */
    private Runnable mScrollTask = new Runnable() {
        @Override
        public void run() {
            // Before setSource there is no adapter; the count is 0 and the task only reschedules.
            int count = mViewPager.getAdapter() == null ? 0 : mViewPager.getAdapter().getCount();
            if (count > 0) {
                // 到最后一张回到第一张
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % count);
            }
            mHandler.postDelayed(this, SCROLL_PERIOD);
        }
    };

    public BaseBanner(Context context) {
        this(context, null);
    }

    public BaseBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setCurrentIndicator(position);
            }
        });
    }

    /**
     * 设置数据源
     */
    @SuppressWarnings("unchecked")
    public T setSource(List<E> list) {
        this.list = list;
        // Set before onCreateIndicator runs, so the indicator can read the new page count through
        // getViewPager().
        mViewPager.setAdapter(new InnerBannerAdapter());
        if (mIndicatorView != null) {
            // The old indicator is removed so repeated calls leave only one.
            removeView(mIndicatorView);
        }
        mIndicatorView = onCreateIndicator();
        if (mIndicatorView != null) {
            LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(ALIGN_PARENT_BOTTOM);
            lp.addRule(CENTER_HORIZONTAL);
            addView(mIndicatorView, lp);
        }
        // Valid when the subclass names itself as T.
        return (T) this;
    }

    /**
     * 开始自动滚动，每5秒下一张
     */
    public void startScroll() {
        isAutoScroll = true;
        // Clearing first keeps repeated calls from stacking tasks that would advance pages faster.
        mHandler.removeCallbacks(mScrollTask);
        mHandler.postDelayed(mScrollTask, SCROLL_PERIOD);
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 列表头部滑出再滑回时会重新 attach，继续滚动
        if (isAutoScroll) {
            mHandler.removeCallbacks(mScrollTask);
            mHandler.postDelayed(mScrollTask, SCROLL_PERIOD);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the loop so no task stays pending for a detached view.
        mHandler.removeCallbacks(mScrollTask);
    }

    /**
     * 创建第 position 页
     */
    public abstract View onCreateItemView(int position);

    /**
     * 创建指示器，返回 null 表示没有
     */
    public abstract View onCreateIndicator();

    /**
     * 设置当前指示
     */
    public abstract void setCurrentIndicator(int position);

    private class InnerBannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its own view.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = onCreateItemView(position);
            // Created fresh for each position; destroyItem removes it again.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
