/*
 * Home screen list that loads in two stages. Until a home-page response succeeds, getDatas starts
 * the home-page loader. That response fills the header banner once, rebuilds the row of section
 * buttons, and supplies the first list items. After that, isBaseInfoOver is true, so further loads
 * use the page-list loader, which pages on from the last item's pid. onRefresh clears the flag, so
 * the next load starts from the home page again. Tapping the title bar twice quickly scrolls the
 * list back to the top.
 */
package me.ele.newsss.android.focusnews;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import me.ele.newsss.GlobalParams;
import me.ele.newsss.R;
import me.ele.newsss.adapter.AdapterItem;
import me.ele.newsss.adapter.NewListAdapter;
import me.ele.newsss.base.BaseListAdapter;
import me.ele.newsss.base.BaseListFragment;
import me.ele.newsss.base.BaseLoader;
import me.ele.newsss.event.ClickErrorViewEvent;
import me.ele.newsss.loader.HomePageLoader;
import me.ele.newsss.model.HomePageResult;
import me.ele.newsss.model.PageItem;
import me.ele.newsss.model.PageListResult;
import me.ele.newsss.model.SectionInfo;
import me.ele.newsss.net.UrlUtil;
import me.ele.newsss.util.SpUtils;
import me.ele.newsss.view.banner.FlycoPageIndicaor;
import me.ele.newsss.view.banner.ImageBanner;
import me.ele.newsss.view.item.TypeImgItem;
import me.ele.newsss.view.item.TypeTitleItem;

import retrofit.Response;

/**
 * 主页面
 */
public class HomePageFragment extends BaseListFragment<PageItem> {
    /**
     * Loader ids, also passed back as the action to onCreateLoader and loadFinished, where they
     * choose which request is built and how its body is parsed.
     */
    public static final int LOADER_HOMEPAGE = 0;
    public static final int LOADER_PAGELIST = 1;

    private View mTitleBar;
    private View ivRef;
    private ImageBanner banner;
    private FlycoPageIndicaor indicator;
    /**
     * Header strip that initChild fills with one equal-width button per section; it is cleared
     * before every rebuild.
     */
    private LinearLayout plane;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_homepage, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTitleBar = view.findViewById(R.id.title_bar);
        // Two taps on the title bar within 1000 ms select position 0 of the list (see
        // OnDoubleClick).
        mTitleBar.setOnTouchListener(new OnDoubleClick());


        ivRef = view.findViewById(R.id.iv_ref);
        ivRef.setVisibility(View.VISIBLE);
        // Goes through onRefresh, so the reload starts with the home-page request rather than the
        // next page.
        ivRef.setOnClickListener(v -> onRefresh());


        view.findViewById(R.id.left_icon).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.tv_title)).setText(getString(R.string.home_title));


        view.findViewById(R.id.iv_right).setVisibility(View.VISIBLE);
        ((ImageView) view.findViewById(R.id.iv_right)).setImageResource(R.drawable.icon_search);
    }


    /**
     * TYPE_IMG gets the image item; every other type value falls back to the title item.
     */
    private AdapterItem<PageItem> initItem(int type) {
        AdapterItem<PageItem> item;
        switch (type) {
            case GlobalParams.TYPE_IMG:
                item = new TypeImgItem();
                break;
            default:
                item = new TypeTitleItem();
        }
        return item;
    }

    @Override
    protected View initHeaderChildView() {
        // plane, banner and indicator are assigned here and are used later when loadFinished
        // handles the home-page response.
        View headview = View.inflate(baseActivity, R.layout.home_lv_headview_layout, null);
        plane = (LinearLayout) headview.findViewById(R.id.ll_plane);
        initBanner(headview);

        // Paging stays open with TOTAL_PAGE until a short page-list response sets the total to 0.
        setTotalPages(GlobalParams.TOTAL_PAGE);
        return headview;
    }

    /**
     * Becomes true the first time the banner gets data. onRefresh does not reset it, so later
     * home-page responses never replace the banner source.
     */
    private boolean isSetBannerSource;


    /**
     * Adds one child per section in list order; an empty list adds nothing.
     */
    private void initPlane(List<SectionInfo> section_info) {
        for (int i = 0; i < section_info.size(); i++) {
            final SectionInfo info = section_info.get(i);
            // the three section icons are consecutive drawable resource ids; further sections
            // reuse them in turn
            initChild(2130837644 + i % 3, info);
        }
    }

    private void cleanPlane() {
        plane.removeAllViews();
    }

    private void initChild(int imgId, SectionInfo info) {
        View childView = View.inflate(baseActivity, R.layout.home_item_layout, null);
        // Width 0 with weight 1 makes every child share the strip width equally, e.g. three
        // sections each take a third.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        childView.setLayoutParams(params);
        ImageView icon = (ImageView) childView.findViewById(R.id.iv_icon);
        TextView name = (TextView) childView.findViewById(R.id.tv_name);
        icon.setImageResource(imgId);
        name.setText(info.getName());
        // The child's view id is the section id, and a click opens SecondSectionListActivity with
        // that section's sub-list under "data" and its name under "title".
        childView.setId(info.getId());
        childView.setOnClickListener(view -> {
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("data", info.getSection());
            bundle.putString("title", info.getName());
            goToOthers(SecondSectionListActivity.class, bundle);
        });
        plane.addView(childView);
    }

    private void initBanner(View headview) {
        banner = (ImageBanner) headview.findViewById(R.id.banner);
        indicator = (FlycoPageIndicaor) headview.findViewById(R.id.indicator_round_rectangle);
    }

    @Override
    protected void onErrorPageInitComplete() {
        // Shows loading, then fetches whichever stage getDatas currently selects.
        loading();
        getDatas();
    }

    @Override
    protected void onClickErrorViewEvent(ClickErrorViewEvent event) {
        loading();
        // The error-view click does a full refresh, so the home page is requested again.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // Cleared so the next getDatas call requests the home page instead of a next page, and
        // paging is reopened with TOTAL_PAGE.
        isBaseInfoOver = false;
        setTotalPages(GlobalParams.TOTAL_PAGE);
        super.onRefresh();
    }

    /**
     * False until a home-page response with a non-null reinfo arrives; getDatas uses it to choose
     * between the two loaders.
     */
    private boolean isBaseInfoOver;

    @Override
    protected void loadFinished(int action, Response result) {
        // Dismissed for every result, including failed or empty ones.
        dismissErrorPage();
        HomePageResult model;
        switch (action) {
            case LOADER_HOMEPAGE:
                model = (HomePageResult) result.body();
                // A null, unsuccessful or reinfo-less body leaves isBaseInfoOver false, so the
                // next getDatas retries the home page.
                if (model != null && model.isSuccess() && model.getReinfo() != null) {
                    HomePageResult.ReinfoEntity entity = model.getReinfo();
                    if (entity != null) {
                        if (entity.getRecom_info() != null) {
                            if (!isSetBannerSource) {
                                isSetBannerSource = true;
                                banner.setSource(entity.getRecom_info()).startScroll();
                                indicator.setViewPager(banner.getViewPager(), entity.getRecom_info().size());
                            }
                        }

                        if (entity.getSection_info() != null) {
                            // Sections are replaced, not appended: the strip is emptied, the list
                            // is saved through SpUtils, then the buttons are rebuilt.
                            cleanPlane();
                            SpUtils.saveSectionList(entity.getSection_info());
                            initPlane(entity.getSection_info());
                        }
                        if (entity.getPage_info() != null) {
                            setDatas(entity.getPage_info());
                        }
                        // Set whenever reinfo is present, even if recom_info, section_info or
                        // page_info were null.
                        isBaseInfoOver = true;
                    }
                }
                break;
            case LOADER_PAGELIST:
                // On a failed or empty response this list stays empty, and setDatas still receives
                // it.
                List<PageItem> pages = new ArrayList<>();
                PageListResult pageListResult = (PageListResult) result.body();
                if (pageListResult != null && pageListResult.isSuccess() && pageListResult.reinfo != null && pageListResult.reinfo.page_info != null) {
                    List<PageItem> infos = pageListResult.reinfo.page_info;
                    // A full page of PAGE_SIZE items means more may follow. Any shorter page sets
                    // the total to 0 and stops paging.
                    if (infos.size() == GlobalParams.PAGE_SIZE) {
                        setTotalPages(GlobalParams.TOTAL_PAGE);
                    } else {
                        setTotalPages(0);
                    }
                    pages.addAll(pageListResult.reinfo.page_info);
                }
                setDatas(pages);
                break;
        }
    }


    @Override
    public Loader onCreateLoader(int action, Bundle bundle) {
        BaseLoader loader = null;
        switch (action) {
            case LOADER_HOMEPAGE:
                // Home-page request built from the saved token.
                loader = new HomePageLoader(baseActivity, UrlUtil.getHomePage(SpUtils.getToken()));
                break;
            case LOADER_PAGELIST:
                // The pid of the last loaded item is the cursor for the next page, or "0" when the
                // list is empty. With 10 items loaded, the tenth item's pid is sent with a page
                // size of PAGE_SIZE.
                String lastTime = getItems().size() == 0 ? "0" : getItems().get(getItems().size() - 1).pid;
                // Passes "0" as the second URL argument, where PageListFragment passes its section
                // id.
                loader = new me.ele.newsss.loader.PageListLoader(baseActivity, UrlUtil.getPageList(SpUtils.getToken(), "0", lastTime, GlobalParams.PAGE_SIZE));
                break;
        }
        return loader;
    }

    @Override
    protected BaseListAdapter<PageItem> getAdapter() {
        return new NewListAdapter(baseActivity) {
            @NonNull
            @Override
            public AdapterItem<PageItem> getItemView(Object type) {
                return initItem((int) type);
            }
        };
    }

    @Override
    protected void getDatas() {
        // Routes to the home page until base info has loaded, and to page-list paging afterwards.
        if (isBaseInfoOver) {
            startLoad(LOADER_PAGELIST, null, this);
        } else {
            startLoad(LOADER_HOMEPAGE, null, this);
        }
    }

    /**
     * Counts ACTION_DOWN events. The second down compares its time with the first, then resets the
     * count and both times whatever the gap was. Taps at 0 ms and 600 ms scroll to the top; taps
     * at 0 ms and 1500 ms do not, and the next tap starts a new pair.
     */
    public class OnDoubleClick implements View.OnTouchListener {
        private long firClick;
        private long secClick;
        private int count;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            final int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    count++;
                    if (count == 1) {
                        firClick = System.currentTimeMillis();
                    } else if (count == 2) {
                        secClick = System.currentTimeMillis();
                        if (secClick - firClick < 1000) {
                            mAdapterViewBase.getRefreshableView().setSelection(0);
                        }
                        count = 0;
                        firClick = 0;
                        secClick = 0;
                    }
                    break;
            }
            // Returning true consumes every touch event on the title bar.
            return true;
        }
    }
}
