package me.ele.newsss.view.banner;

import android.support.v4.view.ViewPager;

/**
 * Indicate the progress on an element (such as a
 * {@link ViewPager}).
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {


    /**
     * Bind the indicator to a ViewPager.
     *
     * @param view
     */
    void setViewPager(ViewPager view);

    /**
     * Bind the indicator to a ViewPager.
     *
     * @param view
     * @param initialPosition
     */
    void setViewPager(ViewPager view, int initialPosition);
    /**
     * <p>Notify the indicator that the fragment being displayed has changed.</p>
     *
     * @param item Item index to select
     */
    void setCurrentItem(int item);
}
