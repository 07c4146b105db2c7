package me.ele.newsss.adapter;

import android.support.annotation.LayoutRes;
import android.view.View;

/**
 * A list item split into steps: layout id, one-time view binding and setup, then onUpdateViews for
 * each model and position it shows.
 */
public interface AdapterItem<T> {

    /**
     * %Description Item需要显示的布局
     *
     * @return layout
     */
    @LayoutRes
    int getLayoutResId();

    /**
     * %Description 绑定views
     *
     * @param root View
     */
    void onBindViews(View root);

    /**
     * %Description 设置views
     */
    void onSetViews();

    /**
     * %Description 刷新/更新Item
     *
     * @param model Item数据源
     * @param position 位置
     */
    void onUpdateViews(T model, int position);
}
