/*
 * Base for pull-to-refresh lists that load data page by page and show it through an animated
 * adapter. Once the view exists, the subclass binds its list widgets in initAdapterView, and this
 * class then wires the refresh, last-item and click listeners and wraps the adapter in an alpha-in
 * animation. A pull-down calls onRefresh, which resets paging and calls getDatas. A pull-up, or
 * reaching the last item, moves on to the next page while mPageIndex stays below mTotalPages.
 * Subclasses hand results to setDatas, which replaces or appends items; dataLoadFinish then shows
 * the empty page if needed, and onLoad updates the time and the load-more footer.
 */
package me.ele.newsss.base;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.nhaarman.listviewanimations.swinginadapters.AnimationAdapter;
import com.nhaarman.listviewanimations.swinginadapters.prepared.AlphaInAnimationAdapter;
import me.ele.newsss.GlobalParams;
import me.ele.newsss.util.Tools;
import me.ele.newsss.view.refresh.base.PullToRefreshAdapterViewBase;
import me.ele.newsss.view.refresh.base.PullToRefreshBase;

/**
 * @param <D>
 *            适配器数据类型
 * @param <T>
 *            列表类型 listView or gridview
 */
public abstract class BaseAdapterViewFragment<D, T extends AbsListView> extends LoadFragment
		implements PullToRefreshBase.OnLastItemVisibleListener, PullToRefreshBase.OnRefreshListener2<T>,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	/**
	 * Stays 0 until a subclass calls setTotalPages; with 0 or 1 pages, load-more is never offered.
	 */
	protected int mTotalPages = 0; //适配器的总页数
	/**
	 * Zero-based index of the last requested page.
	 */
	protected int mPageIndex = 0;//分页参数
	/**
	 * True while a refresh is pending; the next setDatas clears the old items and resets it, so
	 * that batch replaces the items rather than appending to them.
	 */
	protected boolean isRefresh = false;//是否刷新

	protected BaseListAdapter<D> mAdapter;
	protected AnimationAdapter animationAdapter;

	protected T mAdapterView;
	protected PullToRefreshAdapterViewBase<T> mAdapterViewBase;
	protected String lastRefreshDate;
	/**
	 * Once setDatas has run, the adapter holds this same list object, so any change to it is a
	 * change to the adapter's data.
	 */
	protected List<D> mItems;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initListViews(view);
	}

	/**
	 * 初始化list信息
	 * @param view
	 */
	public void initListViews(View view) {
		// initAdapterView must assign both mAdapterViewBase and mAdapterView, because the lines
		// below use them.
		initAdapterView(view);
		mAdapterViewBase.setOnRefreshListener(this);
		mAdapterViewBase.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mAdapterViewBase.setOnLastItemVisibleListener(this);
		// Only the first view creation builds the list and the adapters. A recreated view keeps
		// the loaded items and only reattaches the existing animation adapter to the new list
		// widget.
		if (mAdapter == null) {
			mItems = new ArrayList<D>();
			mAdapter = getAdapter();
			animationAdapter = initAdapterAnimation(mAdapter);
		}
		animationAdapter.setAbsListView(mAdapterView);
		animationAdapter.setInitialDelayMillis(GlobalParams.LIST_ANIMATION_TIME);
		setAdapter();
	}

	/**
	 * 初始化列表控件
	 */
	protected abstract void initAdapterView(View view);

	/**
	 * 初始化适配器动画
	 * @param adapter
	 *            BaseListAdapter<D>实例化适配器
	 */
	protected AnimationAdapter initAdapterAnimation(BaseAdapter adapter) {
		return new AlphaInAnimationAdapter(adapter);
	}

	/**
	 * 获取listView子控件
	 * 
	 * @return
	 */
	protected T getListView() {
		return mAdapterView;
	}

	/**
	 * 初始化头部内容
	 */
	protected View initHeaderChildView() {
		return null;
	}

	/**
	 * 设置适配器
	 */
	protected abstract void setAdapter();

	/**
	 * 设置列表是否显示
	 * @param isListShown
	 *            设置list是否显示
	 */
	protected void setListShown(boolean isListShown) {
		if (isListShown) {
			mAdapterView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 获取数据完成，无数据时显示空页面，并显示列表
	 */
	protected void dataLoadFinish() {
		// The empty case still goes on to show the list and finish the refresh, so the indicator
		// stops and the footer is updated.
		if(mItems.isEmpty()){
			showErrorPage(ErrorType.NO_DATA);
		}
		setListShown(true);
		onLoad();
	}

	/**
	 * 设置总页数
	 * @param totalPage 总页数
	 */
	protected void setTotalPages(int totalPage) {
		this.mTotalPages = totalPage;
	}

	/**
	 * 获取总页数
	 * @param total 总条数
	 * @return int 总页数
	 */
	protected int getTotalPages(int total) {
		// Ceiling division by PAGE_SIZE, 10: 25 gives 3, 20 gives 2, 0 gives 0. The result is only
		// returned; the field changes only through setTotalPages.
		return (total % GlobalParams.PAGE_SIZE == 0) ? (total / GlobalParams.PAGE_SIZE) : (total / GlobalParams.PAGE_SIZE + 1);
	}

	/**
	 * 获取当前请求页数
	 * @return 查询的页数
	 */
	protected int getPageIndex() {
		return this.mPageIndex;
	}

	/**
	 * 下拉刷新取最新的数据
	 */
	public void onRefresh() {
		// Clears the shared item list at once; the adapter isn't notified until the next setDatas.
		getItems().clear();
		setListShown(false);
		mPageIndex = 0;
		// Scrolls back to the top and shows the refreshing indicator before the request goes out.
		mAdapterView.setSelection(0);
		mAdapterViewBase.setRefreshing();
		if (!isRefresh) {
			// With no network startLoad starts no loader, so nothing would clear the flag.
			isRefresh = Tools.isConnectNet(baseActivity);
			getDatas();
		}
	}

	/**
	 * 拉到底部,数据不够，加载更新的数据
	 */
	public void onLoadMore() {
		// The index is advanced even when no request follows. Example with 3 pages: from 1 it
		// becomes 2 and page 2 is fetched; from 2 it becomes 3 and nothing is fetched.
		mPageIndex = mPageIndex + 1;
		if (mPageIndex < mTotalPages) {
			getDatas();
		}
	}

	/**
	 * 获取并更新适配器数据集合
	 * 根据刷新设置清除原有数据，合并新获取的数据，设置适配器
	 */
	protected void setDatas(List<D> items) {
		if (isRefresh) {
			mItems.clear();
			isRefresh = false;
		}

		// A null batch adds nothing but still finishes, so a refresh that returns no data ends on
		// the empty page.
		if (items == null) {
			dataLoadFinish();
		}else{
			for (D d : items) {
				mItems.add(d);
			}
			mAdapter.setDatas(mItems);
			dataLoadFinish();
		}
	}

	/**
	 * 获取当前适配器集合
	 * @return List<D> mItems
	 */
	protected List<D> getItems() {
		return this.mItems;
	}

	/**
	 * 加载完成后处理更新时间和加载更多
	 */
	protected void onLoad() {
		// The formatted time feeds the last-updated label, which BaseListFragment applies when it
		// builds the list view.
		SimpleDateFormat sformat = new SimpleDateFormat("yyyy年MM月dd日  HH:mm");
		lastRefreshDate = sformat.format(new Date());
		// Ends the pull indicator. The footer is then shown only when a later page exists. Example
		// with 3 pages: index 0 or 1 shows it and index 2 hides it; 0 or 1 total pages hide it.
		mAdapterViewBase.onRefreshComplete();
		
		// 判断组件的加载更多 加载更多和刷新是否可用
		if ((mPageIndex == mTotalPages - 1) || mTotalPages <= 1) {
			setLoadingMore(false);
		} else {
			setLoadingMore(true);
		}
	}

	/**
	 * 判断是否需要加载更多
	 * @param isHasMore
	 *            为true表示有更多页面可供顺延更多
	 */
	protected void setLoadingMore(boolean isHasMore) {
		if (isHasMore) {
			mAdapterViewBase.setAutoLoadingVisable(true);
		} else {
			mAdapterViewBase.setAutoLoadingVisable(false);
		}

	}

	/**
	 * 列表最后一项可见时，加载更多数据
	 */
	@Override
	public void onLastItemVisible() {
		// Uses the same test as onLoad: reaching the end triggers onLoadMore only when a later
		// page exists.
		if ((mPageIndex != mTotalPages - 1) && mTotalPages > 1) {
			onLoadMore();
		}
	}

	/**
	 * 获取适配器实例
	 * @return BaseListAdapter<D>
	 */
	protected abstract BaseListAdapter<D> getAdapter();

	/**
	 * 获取默认数据
	 */
	protected abstract void getDatas();

	/**
	 * 下拉刷新list
	 * pulldown to refresh the PullToRefreshListView or PullToRefreshGridView
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<T> refreshView) {
		onRefresh();
	}

	/**
	 * 上拉加载更多
	 * pullup to load_more;
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<T> refreshView) {
		onLoadMore();
	}

	/**
	 * 列表item点击调用
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// Position 0 is not passed on, and later positions are shifted down by one, so subclasses
		// get index 0 for the row at position 1.
		if (position >= 1) {
			onRealItemClick(adapterView, view, position - 1, id);
		}
	}
	
	/**
	 * 列表item长按调用
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Reports the press as handled only when it was passed on to onRealItemLongClick.
		boolean isClick = false;
		if (position >= 1) {
			onRealItemLongClick(parent, view, position - 1, id);
			isClick = true;
		}
		return isClick;
	}

	/**
	 * item点击事件，返回实际点击的position
	 */
	protected void onRealItemClick(AdapterView<?> adapterView, View view, int position, long id) {
	}

	/**
	 * item长按事件，返回实际点击的position
	 */
	protected void onRealItemLongClick(AdapterView<?> parent, View view, int position, long id) {
	}
	
}
