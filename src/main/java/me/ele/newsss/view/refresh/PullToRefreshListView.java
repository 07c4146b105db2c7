/*
 * A pull-to-refresh list whose ListView is built in createRefreshableView, which the base class
 * calls while it is being constructed. The single header stacks the base's pull indicator over a
 * container for extra header views. The single footer holds a loading more row that starts hidden.
 * addHeaderChildView adds into that container, so the header count stays at one and adding header
 * content never shifts the data further.
 */
package me.ele.newsss.view.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import me.ele.newsss.view.refresh.base.PullToRefreshAdapterViewBase;

/**
 * 下拉刷新的 ListView。
 * 列表只有一个头部（位置0）：下拉指示 + 头部内容容器，所以数据从位置1开始。
 */
public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

    // 这两个字段在父类构造方法里赋值，不能写初始值
    private LinearLayout mHeaderChildContainer;
    private View mLoadingMoreView;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        // 不传 attrs，外层的 id 不能给里面的 ListView
        ListView listView = new ListView(context);

        // 头部：下拉指示 + 头部内容
        LinearLayout header = new LinearLayout(context);
        header.setOrientation(LinearLayout.VERTICAL);
        header.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Starts at zero height, so the pull indicator takes no space until its height is changed.
        header.addView(getHeaderLayout(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        mHeaderChildContainer = new LinearLayout(context);
        mHeaderChildContainer.setOrientation(LinearLayout.VERTICAL);
        header.addView(mHeaderChildContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Not selectable; as a header it shifts adapter positions by one, so a click at position 1
        // is data item 0.
        listView.addHeaderView(header, null, false);

        // 底部：正在加载更多，默认隐藏
        LinearLayout footer = new LinearLayout(context);
        footer.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mLoadingMoreView = createLoadingMoreView(context);
        // Stays hidden until setAutoLoadingVisable(true).
        mLoadingMoreView.setVisibility(View.GONE);
        footer.addView(mLoadingMoreView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Also not selectable, and it stays in place; only its child is shown or hidden.
        listView.addFooterView(footer, null, false);
        return listView;
    }

    private View createLoadingMoreView(Context context) {
        // 10 dp as pixels, rounded: at density 3 it is 30.5, cut to 30.
        int padding = (int) (10 * getResources().getDisplayMetrics().density + 0.5f);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(0, padding, 0, padding);

        ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        layout.addView(progressBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView text = new TextView(context);
        text.setText("正在加载更多...");
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        text.setTextColor(0xFF666666);
        text.setPadding(padding, 0, 0, 0);
        layout.addView(text, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    /**
     * 显示或隐藏"正在加载更多..."
     */
    @Override
    public void setAutoLoadingVisable(boolean visable) {
        // GONE leaves the footer wrapping nothing, so it takes no height.
        mLoadingMoreView.setVisibility(visable ? View.VISIBLE : View.GONE);
    }

    /**
     * 添加头部内容，放在下拉指示下面
     */
    public void addHeaderChildView(View view) {
        mHeaderChildContainer.addView(view);
    }
}
