/*
 * A horizontal scroller over a row of column labels that shows a shade on each side where more
 * content lies. setParam hands it the content row and the two shades. updateShade recalculates
 * after that call, on every scroll and on every layout; before setParam it does nothing.
 */
package me.ele.newsss.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * 栏目横向滚动条，左右还能滚动时显示对应的阴影
 */
public class ColumnHorizontalScrollView extends HorizontalScrollView {

    /** 栏目内容 */
    private LinearLayout ll_content;
    /** 左阴影 */
    private ImageView leftImage;
    /** 右阴影 */
    private ImageView rightImage;

    public ColumnHorizontalScrollView(Context context) {
        super(context);
    }

    public ColumnHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColumnHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 传入需要的控件: 栏目内容和左右阴影
     */
    public void setParam(Activity activity, int screenWidth, LinearLayout content, ImageView leftShade,
                         ImageView rightShade, LinearLayout moreColumns, RelativeLayout column) {
        ll_content = content;
        leftImage = leftShade;
        rightImage = rightShade;
        updateShade();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        updateShade();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        updateShade();
    }

    /**
     * 左边还能滚显示左阴影，右边还能滚显示右阴影，都放得下时都隐藏
     */
    private void updateShade() {
        if (ll_content == null || leftImage == null || rightImage == null) {
            return;
        }
        int scrollX = getScrollX();
        leftImage.setVisibility(scrollX > 0 ? View.VISIBLE : View.GONE);
        // Example: content 800 px wide in a 480 px view. At scrollX 0 only the right shade shows.
        // At scrollX 320 the right edge is reached, since 800 > 800 is false, so only the left
        // shade shows.
        rightImage.setVisibility(ll_content.getWidth() > scrollX + getWidth() ? View.VISIBLE : View.GONE);
    }
}
