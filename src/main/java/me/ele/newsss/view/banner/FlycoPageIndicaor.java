/*
 * A row of round dots that follows a ViewPager's selected page. setViewPager builds one dot per
 * page, registers the indicator as the pager's listener and marks the current page. After that,
 * onPageSelected and setCurrentItem recolor the dots.
 */
package me.ele.newsss.view.banner;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 圆点指示器，当前页白色，其余半透明灰色
 */
public class FlycoPageIndicaor extends LinearLayout implements PageIndicator {

    /**
     * Opaque white for the current dot.
     */
    private static final int COLOR_SELECT = 0xFFFFFFFF;
    /**
     * ARGB with alpha 0x88, a little over half opaque.
     */
    private static final int COLOR_UNSELECT = 0x88AAAAAA;

    private ViewPager mViewPager;

    public FlycoPageIndicaor(Context context) {
        this(context, null);
    }

    public FlycoPageIndicaor(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Without an adapter, no dots are drawn.
        setViewPager(view, view.getAdapter() == null ? 0 : view.getAdapter().getCount());
    }

    /**
     * 绑定 ViewPager
     *
     * @param view  ViewPager
     * @param count 圆点个数
     */
    @Override
    public void setViewPager(ViewPager view, int count) {
        mViewPager = view;
        // Removing first keeps repeated calls from registering the listener twice.
        view.removeOnPageChangeListener(this);
        view.addOnPageChangeListener(this);

        removeAllViews();
        int size = dp2px(8);
        // 3 dp on each side, so neighbouring dots sit 6 dp apart.
        int margin = dp2px(3);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LayoutParams lp = new LayoutParams(size, size);
            lp.leftMargin = margin;
            lp.rightMargin = margin;
            addView(dot, lp);
        }
        selectDot(view.getCurrentItem());
    }

    @Override
    public void setCurrentItem(int item) {
        selectDot(item);
        if (mViewPager != null) {
            // If the page changes, onPageSelected marks the same dot again.
            mViewPager.setCurrentItem(item);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        selectDot(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * 标记第 position 个圆点
     */
    private void selectDot(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            View dot = getChildAt(i);
            boolean selected = i == position;
            dot.setSelected(selected);
            // Each dot gets a new oval drawable on every change, colored by its state.
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            drawable.setColor(selected ? COLOR_SELECT : COLOR_UNSELECT);
            dot.setBackgroundDrawable(drawable);
        }
    }

    private int dp2px(float dp) {
        // Rounds like DensityUtil: 8 dp at density 2 gives 16.5, cut to 16.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
