/*
 * Shows a strip of channel tabs above a ViewPager of NewsFragment pages, one page per tab in the
 * same order. The channel list comes from the "data" section list in the arguments or, when that
 * is missing, from the subscriptions stored through SpUtils. An "all" channel is always put first,
 * and its id joins every section id with commas. onViewCreated looks up the views and then builds
 * data, tabs and pages in that order, and each SubscribleChangeEvent runs the same build again.
 * Tapping a tab moves the pager, and swiping to a page highlights its tab and scrolls it toward
 * the screen center.
 */
package me.ele.newsss.android.subscribe;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.annimon.stream.Stream;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import me.ele.newsss.R;
import me.ele.newsss.adapter.NewsFragmentPagerAdapter;
import me.ele.newsss.base.LoadFragment;
import me.ele.newsss.event.ClickErrorViewEvent;
import me.ele.newsss.event.SubscribleChangeEvent;
import me.ele.newsss.model.ChannelItem;
import me.ele.newsss.model.SectionInfo;
import me.ele.newsss.model.SectionSubListResult;
import me.ele.newsss.util.DensityUtil;
import me.ele.newsss.util.SpUtils;
import me.ele.newsss.util.Tools;
import me.ele.newsss.util.UIUtils;
import me.ele.newsss.view.ColumnHorizontalScrollView;

import retrofit.Response;

/**
 * 订阅页面
 */
public class SubscribePageFragment extends LoadFragment {

    private ImageView button_more_columns;
    private RelativeLayout rl_column;
    private ViewPager mViewPager;
    private LinearLayout ll_more_columns;
    private LinearLayout mRadioGroup_content;
    private ColumnHorizontalScrollView mColumnHorizontalScrollView;
    public ImageView shade_left;
    public ImageView shade_right;
    /**
     * Set from the "title" argument; when empty the page uses the default subscribe title, hides
     * the back icon and keeps the more-columns button.
     */
    private String title;

    /**
     * 栏目列表
     */
    private ArrayList<ChannelItem> userChannelList = new ArrayList<ChannelItem>();
    /**
     * Index of the highlighted tab; initTabColumn marks the tab at this index while building, and
     * selectTab updates it.
     */
    private int columnSelectIndex = 0;
    /**
     * Window width in pixels, read in onCreateView; used to center the selected tab and also
     * handed to the scroll view.
     */
    private int mScreenWidth = 0;
    private NewsFragmentPagerAdapter mAdapetr;
    /**
     * Pages in tab order, one per entry of userChannelList; initFragment replaces it with a new
     * list on each rebuild.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();

    /**
     * Sections passed in as "data"; when null, initColumnData falls back to the subscription list
     * from SpUtils.
     */
    private ArrayList<SectionInfo.SectionEntity> mSectionList;

    /**
     * Only inflates the layout and reads the arguments; views are looked up later in
     * onViewCreated, once rootView is set.
     */
    @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                                                 @Nullable Bundle savedInstanceState) {
        mScreenWidth = UIUtils.getWindowsWidth(baseActivity);
        rootView = inflater.inflate(R.layout.fragment_subscribepag, container, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mSectionList = bundle.getParcelableArrayList("data");
            title = bundle.getString("title");
        }
        return rootView;
    }

    @Override protected void onErrorPageInitComplete() {

    }

    @Override protected void onClickErrorViewEvent(ClickErrorViewEvent event) {

    }

    @Override protected void loadFinished(int action, Response result) {

    }

    @Override public Loader onCreateLoader(int action, Bundle bundle) {
        return null;
    }

    /**
     * initView must run before setChangelView, because building the tabs and pages uses the views
     * it looks up.
     */
    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        setChangelView();
    }

    /**
     * Detaches the listener from the old pager; initFragment attaches it again to a new pager that
     * has no adapter yet.
     */
    @Override public void onDestroyView() {
        super.onDestroyView();
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(pageListener);
        }
    }

    /**
     * Runs on the main thread because it rebuilds views; a subscription change reruns the whole
     * data, tab and page build.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onSubChangeEvent(SubscribleChangeEvent event) {
        setChangelView();
    }

    private void initView() {
        if (Tools.isEmpty(title)) {
            rootView.findViewById(R.id.left_icon).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.left_icon).setOnClickListener(v -> baseActivity.finish());
        }
        if (Tools.isEmpty(title)) {
            ((TextView) rootView.findViewById(R.id.tv_title)).setText(getString(R.string.tab_subscribe));
        } else {
            ((TextView) rootView.findViewById(R.id.tv_title)).setText(title);
        }
        mColumnHorizontalScrollView =
                (ColumnHorizontalScrollView) rootView.findViewById(R.id.mColumnHorizontalScrollView);
        ll_more_columns = (LinearLayout) rootView.findViewById(R.id.ll_more_columns);
        button_more_columns = (ImageView) rootView.findViewById(R.id.button_more_columns);
        rl_column = (RelativeLayout) rootView.findViewById(R.id.rl_column);
        mRadioGroup_content = (LinearLayout) rootView.findViewById(R.id.mRadioGroup_content);
        shade_left = (ImageView) rootView.findViewById(R.id.shade_left);
        shade_right = (ImageView) rootView.findViewById(R.id.shade_right);
        mViewPager = (ViewPager) rootView.findViewById(R.id.mViewPager);
        if (!Tools.isEmpty(title)) {
            button_more_columns.setVisibility(View.GONE);
        }
        // Opens MyRecordActivity; the button stays visible only when no title was given.
        button_more_columns.setOnClickListener(view -> goToOthers(MyRecordActivity.class));
    }

    /**
     * Order matters: the tabs and pages are both built from userChannelList, which initColumnData
     * fills first.
     */
    private void setChangelView() {
        initColumnData();
        initTabColumn();
        initFragment();
    }

    private void initFragment() {
        fragments = new ArrayList<>();
        // Each page gets its ChannelItem under "data", so page i shows the channel of tab i.
        Stream.of(userChannelList).forEach(channel -> {
            Bundle data = new Bundle();
            data.putSerializable("data", channel);
            NewsFragment fragment = new NewsFragment();
            fragment.setArguments(data);
            fragments.add(fragment);
        });
        // Only the first call creates the adapter. Later rebuilds just swap the fragment list, so
        // a pager never gets the page listener twice.
        if (mAdapetr == null) {
            mAdapetr = new NewsFragmentPagerAdapter(getChildFragmentManager(), fragments);
            mViewPager.setOffscreenPageLimit(0);
        } else {
            mAdapetr.setFragments(fragments);
            // initTabColumn selected tab 0, so the pager shows page 0 as well.
            mViewPager.setCurrentItem(0);
        }
        // Each new pager, the first one and the one a recreated view brings, gets the adapter and
        // the page listener once.
        if (mViewPager.getAdapter() == null) {
            mViewPager.setAdapter(mAdapetr);
            mViewPager.addOnPageChangeListener(pageListener);
        }
    }

    /**
     * 初始化栏目数据
     */
    private void initColumnData() {
        // The list always starts with the "all" channel, so even a missing or empty source gives
        // one tab and one page.
        if (mSectionList != null) {
            userChannelList.clear();
            ChannelItem all = new ChannelItem();
            all.name = getString(R.string.channel_all);
            all.channelId = getAllChannelId(mSectionList);
            userChannelList.add(all);
            Stream.of(mSectionList).forEach(section -> {
                ChannelItem item = transform(section);
                userChannelList.add(item);
            });
        } else {
            // Stored subscriptions may be null; getAllChannelId then returns an empty string and
            // only the "all" channel is added.
            List<SectionSubListResult.SectionSubListReinfo.SectionSub> sectionSubList = SpUtils.getSectionSubList();
            userChannelList.clear();
            ChannelItem all = new ChannelItem();
            all.name = getString(R.string.channel_all);
            all.channelId = getAllChannelId(sectionSubList);
            userChannelList.add(all);
            if (sectionSubList != null) {
                Stream.of(sectionSubList).forEach(section -> {
                    ChannelItem item = transform(section);
                    userChannelList.add(item);
                });
            }
        }
    }

    /**
     * Joins the ids with commas and cuts the trailing comma: ids 3, 7 and 12 give "3,7,12", a
     * single id 5 gives "5", and a null or empty list gives an empty string.
     */
    private String getAllChannelId(ArrayList<SectionInfo.SectionEntity> mSectionList) {
        String s;
        if (mSectionList == null || mSectionList.size() == 0) {
            s = "";
        } else {
            StringBuffer sb = new StringBuffer();
            Stream.of(mSectionList).forEach(sectionSub -> sb.append(sectionSub.getId()).append(","));
            s = sb.toString().substring(0, sb.length() - 1);
        }
        return s;
    }

    /**
     * Same comma join as the other overload, reading id as a field of each stored subscription.
     */
    private String getAllChannelId(List<SectionSubListResult.SectionSubListReinfo.SectionSub> sectionSubList) {
        String s;
        if (sectionSubList == null || sectionSubList.size() == 0) {
            s = "";
        } else {
            StringBuffer sb = new StringBuffer();
            Stream.of(sectionSubList).forEach(sectionSub -> sb.append(sectionSub.id).append(","));
            s = sb.toString().substring(0, sb.length() - 1);
        }
        return s;
    }

    /**
     * Copies the name and turns the numeric id into the string channel id.
     */
    @NonNull private ChannelItem transform(SectionSubListResult.SectionSubListReinfo.SectionSub sub) {
        ChannelItem item = new ChannelItem();
        item.name = sub.name;
        item.channelId = String.valueOf(sub.id);
        return item;
    }

    private ChannelItem transform(SectionInfo.SectionEntity entity) {
        ChannelItem item = new ChannelItem();
        item.name = entity.getName();
        item.channelId = String.valueOf(entity.getId());
        return item;
    }

    /**
     * Clears the strip and adds one text tab per channel, so the tab count matches the page count
     * from initFragment.
     */
    private void initTabColumn() {
        mRadioGroup_content.removeAllViews();
        int count = userChannelList.size();
        // Hands the scroll view the strip, the two shade images and the column views each time the
        // tabs are rebuilt.
        mColumnHorizontalScrollView.setParam(baseActivity, mScreenWidth, mRadioGroup_content, shade_left, shade_right,
                ll_more_columns, rl_column);
        for (int i = 0; i < count; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Margins are in raw pixels, while the padding below is converted from dp.
            params.leftMargin = 10;
            params.rightMargin = 10;
            TextView columnTextView = new TextView(baseActivity);
            columnTextView.setTextAppearance(baseActivity, R.style.top_category_scroll_view_item_text);
            columnTextView.setBackgroundResource(R.drawable.radio_buttong_bg);
            columnTextView.setGravity(Gravity.CENTER);
            columnTextView.setPadding(DensityUtil.dip2px(baseActivity, 8), DensityUtil.dip2px(baseActivity, 4),
                    DensityUtil.dip2px(baseActivity, 8), DensityUtil.dip2px(baseActivity, 4));
            // The view id is the tab index, which is also the pager position of its page.
            columnTextView.setId(i);
            columnTextView.setText(userChannelList.get(i).name);
            columnTextView.setTextColor(getResources().getColorStateList(R.color.top_category_scroll_text_color_day));
            if (columnSelectIndex == i) {
                columnTextView.setSelected(true);
            }
            // Only the tapped tab stays selected, and the pager moves to that tab's position among
            // the strip's children.
            columnTextView.setOnClickListener(v -> {
                for (int childIndex = 0; childIndex < mRadioGroup_content.getChildCount(); childIndex++) {
                    View tabView = mRadioGroup_content.getChildAt(childIndex);
                    if (tabView != v) {
                        tabView.setSelected(false);
                    } else {
                        tabView.setSelected(true);
                        mViewPager.setCurrentItem(childIndex);
                    }
                }
            });
            mRadioGroup_content.addView(columnTextView, i, params);
            // Runs after each tab is added, so once the loop ends the first tab is highlighted and
            // columnSelectIndex is 0.
            selectTab(0);
        }
    }

    public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

        @Override public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        // Keeps the strip in step with swipes by highlighting the selected page's tab and
        // scrolling it into view.
        @Override public void onPageSelected(int position) {
            mViewPager.setCurrentItem(position);
            selectTab(position);
        }
    };

    /**
     * Stores the index, scrolls the strip so the tab's center meets the screen center, then marks
     * only that tab selected.
     */
    private void selectTab(int tab_postion) {
        columnSelectIndex = tab_postion;
        for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
            View checkView = mRadioGroup_content.getChildAt(tab_postion);
            int width = checkView.getMeasuredWidth();
            int left = checkView.getLeft();
            // A tab 120 px wide at left 600 on a 1080 px screen gives 60 + 600 - 540 = 120, so the
            // strip scrolls to x 120.
            int offset = width / 2 + left - mScreenWidth / 2;
            mColumnHorizontalScrollView.smoothScrollTo(offset, 0);
        }
        // Clears every other tab, leaving only the tab at tab_postion selected.
        for (int j = 0; j < mRadioGroup_content.getChildCount(); j++) {
            View checkView = mRadioGroup_content.getChildAt(j);
            boolean ischeck;
            if (j == tab_postion) {
                ischeck = true;
            } else {
                ischeck = false;
            }
            checkView.setSelected(ischeck);
        }
    }
}
