/*
 * The activity hosts a PageListFragment and passes its intent bundle on as the fragment's
 * arguments. The fragment lists the items of one section: it reads the section from the arguments,
 * titles the screen with the section name, and pages through items using the last item's pid and
 * the section id. The right-hand icon toggles the section's subscription in SectionManager, and
 * has_sub and the icon track the current state.
 */
package me.ele.newsss.android.focusnews;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import me.ele.newsss.GlobalParams;
import me.ele.newsss.R;
import me.ele.newsss.adapter.AdapterItem;
import me.ele.newsss.adapter.NewListAdapter;
import me.ele.newsss.base.BaseActivity;
import me.ele.newsss.base.BaseListAdapter;
import me.ele.newsss.base.BaseListFragment;
import me.ele.newsss.event.ClickErrorViewEvent;
import me.ele.newsss.manager.SectionManager;
import me.ele.newsss.model.PageItem;
import me.ele.newsss.model.PageListResult;
import me.ele.newsss.model.SectionInfo;
import me.ele.newsss.model.SectionSubListResult;
import me.ele.newsss.net.UrlUtil;
import me.ele.newsss.util.SpUtils;
import me.ele.newsss.view.item.TypeImgItem;
import me.ele.newsss.view.item.TypeTitleItem;

import retrofit.Response;

/**
 * 分栏列表
 */
public class PageListActivity extends BaseActivity {


    /**
     * Set by initIntentData and handed to the fragment in addContainer, so it must be set before
     * addContainer runs for the fragment to receive its arguments.
     */
    Bundle bundle;

    @Override
    public void initIntentData(Bundle bundle) {
        this.bundle = bundle;
    }

    @Override
    public void addContainer() {
        PageListFragment pageListFragment = new PageListFragment();
        pageListFragment.setArguments(bundle);
        replaceFragment(R.id.container, pageListFragment, false);
    }


    public static class PageListFragment extends BaseListFragment<PageItem> {

        private SectionInfo.SectionEntity section;

        private ImageView iv_right;
        /**
         * 1 means the section is not in SectionManager, so a tap adds it; 0 means it is, so a tap
         * removes it. initHasSub sets the starting value.
         */
        private int has_sub = 1;


        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Read from the "data" argument as a Serializable; the title, subscription toggle and
            // page request all use it later.
            section = (SectionInfo.SectionEntity) getArguments().getSerializable("data");
            return inflater.inflate(R.layout.fragment_page_list, container, false);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            iv_right = (ImageView) view.findViewById(R.id.iv_right);
            iv_right.setVisibility(View.VISIBLE);
            iv_right.setOnClickListener(v -> doClick());
            view.findViewById(R.id.left_icon).setOnClickListener(v -> finish());
            ((TextView) view.findViewById(R.id.tv_title)).setText(section.getName());
            setTotalPages(GlobalParams.TOTAL_PAGE);
            // Must run after iv_right is assigned above, since it sets that view's image.
            initHasSub();
        }


        private void doClick() {
            if (has_sub == 1) {
                // The new SectionSub takes only the id and name from the current section.
                SectionSubListResult.SectionSubListReinfo.SectionSub sectionSub = new SectionSubListResult.SectionSubListReinfo.SectionSub();
                sectionSub.id = section.getId();
                sectionSub.name = section.getName();
                SectionManager.getInstance().addSectionSub(sectionSub);
                has_sub = 0;
                iv_right.setImageResource(R.drawable.ic_record_yes);
            }else {
                // Removal goes by section id only.
                SectionManager.getInstance().removeSectionSub(section.getId());
                has_sub = 1;
                iv_right.setImageResource(R.drawable.ic_record_no);
            }
        }


        private void initHasSub() {
            if (SectionManager.getInstance().contains(section.getId())){
                has_sub = 0;
                iv_right.setImageResource(R.drawable.ic_record_yes);
            }else {
                has_sub = 1;
                iv_right.setImageResource(R.drawable.ic_record_no);
            }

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
        protected void getDatas() {
            // Always loader id 0; onCreateLoader ignores the action and builds the same request.
            startLoad(0, null, this);
        }


        @Override
        protected void onErrorPageInitComplete() {
            loading();
            getDatas();
        }

        @Override
        protected void onClickErrorViewEvent(ClickErrorViewEvent event) {
            loading();
            onRefresh();
        }


        @Override
        protected void loadFinished(int action, Response result) {
            // As on the home page, a full page of PAGE_SIZE items keeps paging open, and any
            // failure still passes an empty list to setDatas.
            dismissErrorPage();
            List<PageItem> pages = new ArrayList<>();
            PageListResult pageListResult = (PageListResult) result.body();
            if (pageListResult != null && pageListResult.isSuccess() && pageListResult.reinfo != null && pageListResult.reinfo.page_info != null) {
                List<PageItem> infos = pageListResult.reinfo.page_info;
                // A full page of PAGE_SIZE keeps paging open; a shorter page sets the total to 0.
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
            // The cursor is the last loaded item's pid, or "0" for an empty list. The section id
            // limits results to this section, and the page size is PAGE_SIZE.
            String lastTime = getItems().size() == 0 ? "0" : getItems().get(getItems().size() - 1).pid;
            // The section id restricts the request to this section.
            return new me.ele.newsss.loader.PageListLoader(baseActivity, UrlUtil.getPageList(SpUtils.getToken(), String.valueOf(section.getId()), lastTime, GlobalParams.PAGE_SIZE));
        }
    }
}
