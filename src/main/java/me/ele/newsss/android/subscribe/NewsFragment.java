/*
 * Shows one news channel's page list, paged with a pid cursor. The ChannelItem comes from the
 * fragment arguments under "data", and those arguments are kept in onCreate. getDatas starts
 * loader action 0 with them, and onCreateLoader builds a PageListLoader for the channel from the
 * token, the channel id, the cursor and the page size. loadFinished checks the PageListResult,
 * decides whether paging stays open, and hands the items to setDatas. Each row view is picked by
 * item type through initItem.
 */
package me.ele.newsss.android.subscribe;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import me.ele.newsss.GlobalParams;
import me.ele.newsss.R;
import me.ele.newsss.adapter.AdapterItem;
import me.ele.newsss.adapter.NewListAdapter;
import me.ele.newsss.base.BaseListAdapter;
import me.ele.newsss.base.BaseListFragment;
import me.ele.newsss.event.ClickErrorViewEvent;
import me.ele.newsss.loader.PageListLoader;
import me.ele.newsss.model.ChannelItem;
import me.ele.newsss.model.PageItem;
import me.ele.newsss.model.PageListResult;
import me.ele.newsss.net.UrlUtil;
import me.ele.newsss.util.SpUtils;
import me.ele.newsss.view.item.TypeImgItem;
import me.ele.newsss.view.item.TypeTitleItem;

import retrofit.Response;

public class NewsFragment extends BaseListFragment<PageItem> {

    /**
     * This holds the fragment arguments. If it is null or has no "data", onCreateLoader returns
     * null.
     */
    private Bundle mBundle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBundle = getArguments();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_newsitem, container, false);

        return rootView;
    }


    /**
     * TYPE_IMG gets the image item. Every other type falls back to the title item.
     */
    private AdapterItem<PageItem> initItem(int type) {
        // The null start value is always replaced, because every switch branch assigns item.
        AdapterItem<PageItem> item = null;
        switch (type) {
            case GlobalParams.TYPE_IMG:
                item = new TypeImgItem();
                break;

            default:
                item = new TypeTitleItem();
                break;
        }
        return item;
    }

    @Override
    protected void onErrorPageInitComplete() {
        //重新加载数据
        loading();
        // The data is reloaded from the top of the channel after the error page has been set up.
        getDatas();
    }


    @Override
    protected void onClickErrorViewEvent(ClickErrorViewEvent event) {
        if (event.targetFragment == event.targetFragment) {
            onRefresh();
        }
    }

    @Override
    protected void loadFinished(int action, Response result) {
        // The error page is hidden before the response is checked, even when the response turns
        // out empty or failed.
        dismissErrorPage();

        // The list starts empty, so a failed or partial response still reaches setDatas, with no
        // items and paging left as it was.
        List<PageItem> pages = new ArrayList<>();
        PageListResult pageListResult = (PageListResult) result.body();
        // The guards are checked left to right, so a null body, a failed result, a null reinfo or
        // a null page_info each skip parsing.
        if (pageListResult != null && pageListResult.isSuccess() && (pageListResult.reinfo != null) && pageListResult.reinfo.page_info != null) {
            List<PageItem> infos = pageListResult.reinfo.page_info;
            // Each request asks for PAGE_SIZE items. A full page means more may follow, so paging
            // stays open. Fewer ends paging; for example, 7 items means this was the last page.
            if (infos.size() == GlobalParams.PAGE_SIZE) {
                setTotalPages(GlobalParams.TOTAL_PAGE);
            } else {
                setTotalPages(0);
            }
            pages.addAll(pageListResult.reinfo.page_info);
        }
        setDatas(pages);
    }

    @Override
    public Loader onCreateLoader(int action, Bundle bundle) {
        PageListLoader loader = null;

        if (bundle != null) {
            // A missing channel leaves the loader null, so no request is built.
            ChannelItem item = (ChannelItem) bundle.getSerializable("data");
            if (item != null) {
                // The cursor is the pid of the last item shown, or "0" when the list is empty.
                // Each call asks for the PAGE_SIZE items after what is already loaded.
                loader = new PageListLoader(baseActivity, UrlUtil.getPageList(SpUtils.getToken(), item.channelId, getItems().size() == 0 ? "0" : getItems().get(getItems().size() - 1).pid, GlobalParams.PAGE_SIZE));
            }
        }

        return loader;
    }

    @Override
    protected BaseListAdapter<PageItem> getAdapter() {
        return new NewListAdapter(baseActivity) {
            @NonNull
            @Override
            public AdapterItem<PageItem> getItemView(Object type) {

                // The type Object is unboxed to int. A type that is not an Integer would throw
                // here.
                return initItem((int) type);
            }
        };
    }


    @Override
    protected void getDatas() {
        // Action 0 carries mBundle, the arguments bundle from which onCreateLoader reads the
        // ChannelItem.
        startLoad(0, mBundle, this);
    }
}
