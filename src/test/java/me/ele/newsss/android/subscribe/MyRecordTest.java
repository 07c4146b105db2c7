/*
 * Tests the screen listing the user's subscriptions, opened from the Subscribe tab, and the screen
 * that adds sections to them. One test moves, deletes and toggles subscriptions. It checks each
 * change in the list rows, in SectionManager's subscription ids and in the Subscribe tab's strip.
 * The other opens the add screen while no section tree is saved. The helpers lay a ListView out at
 * a fixed size so its rows exist, then read names, nested section views and the attention icon's
 * drawable from them.
 */
package me.ele.newsss.android.subscribe;

import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.stream.IntStream;

import me.ele.newsss.AppTestCase;
import me.ele.newsss.MainActivity;
import me.ele.newsss.R;
import me.ele.newsss.manager.SectionManager;
import me.ele.newsss.util.SpUtils;
import me.ele.newsss.view.refresh.PullToRefreshListView;

import static java.util.stream.Collectors.joining;
import static java.util.stream.Collectors.toList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MyRecordTest extends AppTestCase {

    @Test
    public void mySubscriptionsMoveDeleteAndAdd() {
        MainActivity main = logInToMain();
        waitFor(() -> SpUtils.getSectionList() != null); // the home tab saved the section tree
        View subscribe = SubscribeTest.openSubscribeTab(main);
        click(subscribe, R.id.button_more_columns);
        MyRecordActivity record = next(main, MyRecordActivity.class);
        // The pull-to-refresh wrapper holds the real ListView, whose children are the rows.
        ListView list = ((PullToRefreshListView) record.findViewById(R.id.list)).getRefreshableView();
        assertEquals(Arrays.asList("党建要闻", "廉政新闻"), names(list));
        // The first row has no row above it, so its move-up icon is disabled.
        assertFalse(rows(list).get(0).findViewById(R.id.iv_move_up).isEnabled());
        assertTrue(rows(list).get(1).findViewById(R.id.iv_move_up).isEnabled());

        click(rows(list).get(1), R.id.iv_move_up);
        assertEquals(Arrays.asList("廉政新闻", "党建要闻"), names(list));
        // The move reorders SectionManager's list as well, so section 21 now comes before 11, and
        // the Subscribe tab's strip follows that order.
        assertEquals(Arrays.asList(21, 11), subIds());
        assertEquals(Arrays.asList("全部", "廉政新闻", "党建要闻"), SubscribeTest.tabs(subscribe));

        click(rows(list).get(0), R.id.iv_delete);
        assertEquals(Arrays.asList("党建要闻"), names(list));
        assertEquals(Arrays.asList(11), subIds());

        click(record.getWindow().getDecorView(), R.id.tv_right);
        AddRecordActivity add = next(record, AddRecordActivity.class);
        ListView groups = (ListView) add.findViewById(R.id.listView);
        // Each group lists every section of the saved tree, not only the subscribed ones.
        assertEquals(Arrays.asList("党建资源: 党建要闻 理论学习 专题教育", "纪检: 廉政新闻", "工会: 工会动态"), groups(groups));

        // A star marks a subscribed section; each tap on attention toggles it and updates
        // SectionManager and the open subscription list alike.
        assertTrue(starred(groups, "党建要闻"));
        assertFalse(starred(groups, "工会动态"));
        attention(groups, "工会动态").performClick();
        assertTrue(starred(groups, "工会动态"));
        assertEquals(Arrays.asList(11, 31), subIds());
        assertEquals(Arrays.asList("党建要闻", "工会动态"), names(list));
        attention(groups, "工会动态").performClick();
        attention(groups, "党建要闻").performClick();
        // Unstarring both sections leaves no subscriptions at all.
        assertEquals(Arrays.asList(), subIds());
        assertFalse(starred(groups, "工会动态"));
    }

    @Test
    public void addWithoutSavedSectionTreeToastsAndCloses() {
        // Only logs in and never opens the main screen, so the add screen finds no section tree,
        // shows a toast and finishes itself.
        logIn(USER, PASSWORD);
        MyRecordActivity record = Robolectric.buildActivity(MyRecordActivity.class).setup().get();
        click(record.getWindow().getDecorView(), R.id.tv_right);
        AddRecordActivity add = next(record, AddRecordActivity.class);
        assertEquals("未获取到新闻分类信息，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isFinishing());
    }

    /** The list's rows, laid out as on a 480x800 screen. */
    private static List<View> rows(ListView list) {
        // Without measuring and layout the ListView has created no children, so getChildCount
        // would be 0; the filter then keeps only views with a name, which drops header and footer
        // views.
        list.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return IntStream.range(0, list.getChildCount()).mapToObj(list::getChildAt)
                .filter(v -> v.findViewById(R.id.tv_name) != null).collect(toList());
    }

    private static String name(View v) {
        return ((TextView) v.findViewById(R.id.tv_name)).getText().toString();
    }

    private static List<String> names(ListView list) {
        return rows(list).stream().map(MyRecordTest::name).collect(toList());
    }

    private static List<Integer> subIds() {
        // Ids in the order SectionManager keeps them, which the move test shows is the
        // subscription order.
        return SectionManager.getInstance().getSectionSubList().stream().map(sub -> sub.id).collect(toList());
    }

    /**
     * The section views nested in one group row, in display order.
     */
    private static List<View> sections(View group) {
        ViewGroup c = (ViewGroup) group.findViewById(R.id.ll_container);
        return IntStream.range(0, c.getChildCount()).mapToObj(c::getChildAt).collect(toList());
    }

    /** Each group row as "group: section section ...". */
    private static List<String> groups(ListView groups) {
        return rows(groups).stream().map(row -> name(row) + ":"
                + sections(row).stream().map(v -> " " + name(v)).collect(joining())).collect(toList());
    }

    /**
     * Returns the attention icon of the first section view with this name in any group; get()
     * throws if none matches.
     */
    private static ImageView attention(ListView groups, String section) {
        return (ImageView) rows(groups).stream().flatMap(row -> sections(row).stream())
                .filter(v -> name(v).equals(section)).findFirst().get().findViewById(R.id.iv_attention);
    }

    /**
     * Compares the resource the icon's drawable was created from, so only ic_record_yes counts as
     * starred.
     */
    private static boolean starred(ListView groups, String section) {
        return shadowOf(attention(groups, section).getDrawable()).getCreatedFromResId() == R.drawable.ic_record_yes;
    }
}
