/*
 * Tests the Subscribe tab. It has a strip with 全部 plus one tab per subscribed section, and a
 * ViewPager with one news page per tab that stays in step with the strip. Changes to
 * SectionManager's subscription list rebuild both. Pages are read through
 * NewsFragmentPagerAdapter, and each page's ChannelItem argument gives its channel id, joined by
 * commas for 全部. Other subscribe tests reuse openSubscribeTab, openTab, tabs and pids.
 */
package me.ele.newsss.android.subscribe;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import me.ele.newsss.AppTestCase;
import me.ele.newsss.MainActivity;
import me.ele.newsss.R;
import me.ele.newsss.adapter.NewsFragmentPagerAdapter;
import me.ele.newsss.manager.SectionManager;
import me.ele.newsss.model.ChannelItem;
import me.ele.newsss.model.PageItem;
import me.ele.newsss.model.SectionSubListResult.SectionSubListReinfo.SectionSub;
import me.ele.newsss.util.SpUtils;
import me.ele.newsss.view.refresh.PullToRefreshListView;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SubscribeTest extends AppTestCase {

    @Test
    public void subscribeTabShowsAllPlusSubscriptionsAndFollowsThePager() {
        MainActivity main = logInToMain();
        View root = openSubscribeTab(main);
        assertEquals(Arrays.asList("全部", "党建要闻", "廉政新闻"), tabs(root));

        Fragment page0 = page(root, 0);
        // The 全部 page asks for every subscribed section at once, their ids joined by commas in
        // subscription order.
        assertEquals("11,21", channel(page0));
        // Articles arrive asynchronously, and ten is the length of the list asserted below.
        waitFor(() -> pids(page0).size() == 10);
        // the newest ten articles of sections 11 and 21
        assertEquals(Arrays.asList("1029", "1028", "1027", "1026", "1024", "1023", "1022", "1020", "1017", "1016"),
                pids(page0));

        // Moving the pager alone must move the selection on the strip.
        pager(root).setCurrentItem(2);
        waitFor(() -> tab(root, 2).isSelected());
        assertFalse(tab(root, 0).isSelected());

        // The more-columns button opens MyRecordActivity.
        click(root, R.id.button_more_columns);
        next(main, MyRecordActivity.class);
    }

    @Test
    public void subscriptionChangesRebuildTabsAndPages() {
        MainActivity main = logInToMain();
        View root = openSubscribeTab(main);
        pager(root).setCurrentItem(2);
        waitFor(() -> tab(root, 2).isSelected());

        // The rebuild runs on the main looper, so the looper is drained before the strip is
        // checked.
        SectionManager.getInstance().removeSectionSub(21);
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList("全部", "党建要闻"), tabs(root));
        assertEquals(2, pager(root).getAdapter().getCount());
        // the rebuild shows 全部 on both the tab strip and the pager
        assertTrue(tab(root, 0).isSelected());
        assertEquals(0, pager(root).getCurrentItem());
        Fragment all = page(root, 0);
        assertEquals("11", channel(all));
        waitFor(() -> pids(all).size() == 10);
        // With 21 gone, 全部 loads only section 11's articles, so its first ids differ from the
        // mixed list above.
        assertEquals(Arrays.asList("1029", "1027"), pids(all).subList(0, 2));

        // A new subscription is appended after the existing ones.
        SectionSub sub = new SectionSub();
        sub.id = 31;
        sub.name = "工会动态";
        SectionManager.getInstance().addSectionSub(sub);
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList("全部", "党建要闻", "工会动态"), tabs(root));
        assertEquals("11,31", channel(page(root, 0)));
        // Page 2 is the new section's own page, asking for its id alone.
        assertEquals("31", channel(page(root, 2)));

        // no subscriptions: only the 全部 tab, for the empty channel id
        SectionManager.getInstance().setSectionSubList(new ArrayList<>());
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList("全部"), tabs(root));
        assertEquals(1, pager(root).getAdapter().getCount());
        assertEquals("", channel(page(root, 0)));
        assertTrue(tab(root, 0).isSelected());
    }

    @Test
    public void aRecreatedViewGetsItsPagesBack() {
        MainActivity main = logInToMain();
        openSubscribeTab(main);
        FragmentManager fm = main.getSupportFragmentManager();
        Fragment subscribe = fm.findFragmentByTag("tab1");
        // Detaching and reattaching recreates the fragment's view, and the new view's pager must
        // still hold its pages and load them.
        fm.beginTransaction().detach(subscribe).commitNow();
        fm.beginTransaction().attach(subscribe).commitNow();
        View root = subscribe.getView();
        Fragment page0 = page(root, 0);
        waitFor(() -> pids(page0).size() == 10);
        pager(root).setCurrentItem(2);
        waitFor(() -> tab(root, 2).isSelected());
    }

    @Test
    public void aPageReplyWithoutAListShowsNoData() throws Exception {
        MainActivity main = logInToMain();
        waitFor(() -> SpUtils.getSectionSubList() != null);
        // The page is opened inside withReply with NO_LIST, whose reply has no list, and must then
        // show its no-data view.
        withReply(NO_LIST, () -> {
            View page0 = page(openTab(main, 1), 0).getView();
            waitFor(() -> page0.findViewById(R.id.fl_no_data).getVisibility() == View.VISIBLE);
        });
    }

    /**
     * Waits for the subscription list that the tabs are built from, then opens the second bottom
     * tab.
     */
    static View openSubscribeTab(MainActivity main) {
        waitFor(() -> SpUtils.getSectionSubList() != null); // fetched at login
        return openTab(main, 1);
    }

    /** Taps a bottom tab and returns its page's view. */
    public static View openTab(MainActivity main, int i) {
        ((ViewGroup) main.findViewById(R.id.tab_bar)).getChildAt(i).performClick();
        // A tab's fragment is tagged "tab" plus its index, and its view exists only after the
        // transaction has run, so both are awaited.
        FragmentManager fm = main.getSupportFragmentManager();
        waitFor(() -> fm.findFragmentByTag("tab" + i) != null && fm.findFragmentByTag("tab" + i).getView() != null);
        return fm.findFragmentByTag("tab" + i).getView();
    }

    /**
     * The tabs are the strip's children in order, and index 0 is 全部.
     */
    private static TextView tab(View root, int i) {
        return (TextView) ((ViewGroup) root.findViewById(R.id.mRadioGroup_content)).getChildAt(i);
    }

    static List<String> tabs(View root) {
        ViewGroup strip = (ViewGroup) root.findViewById(R.id.mRadioGroup_content);
        return IntStream.range(0, strip.getChildCount()).mapToObj(i -> tab(root, i).getText().toString())
                .collect(Collectors.toList());
    }

    private static ViewPager pager(View root) {
        return (ViewPager) root.findViewById(R.id.mViewPager);
    }

    private static Fragment page(View root, int i) {
        return ((NewsFragmentPagerAdapter) pager(root).getAdapter()).getItem(i);
    }

    private static String channel(Fragment page) {
        // The page's ChannelItem is stored in its arguments under the key data.
        return ((ChannelItem) page.getArguments().getSerializable("data")).channelId;
    }

    private static List<String> pids(Fragment page) {
        // A page whose view does not exist yet counts as having no articles, so polls on it keep
        // waiting.
        return page.getView() == null ? Collections.emptyList()
                : pids(((PullToRefreshListView) page.getView().findViewById(R.id.list)).getRefreshableView());
    }

    /** The pids of the news rows the list shows (its header and footer left out). */
    public static List<String> pids(ListView list) {
        ListAdapter adapter = list.getAdapter();
        // A list without an adapter yields no pids, and only PageItem entries count, which leaves
        // out header and footer items.
        return IntStream.range(0, adapter == null ? 0 : adapter.getCount()).mapToObj(adapter::getItem)
                .filter(item -> item instanceof PageItem).map(item -> ((PageItem) item).pid).collect(Collectors.toList());
    }
}
