/*
 * Tests the second-level section screens opened from the three home section icons. The report
 * entry first shows a notice: cancel ends the flow, and confirm leads to a report form started by
 * the section screen. A have-words list opens the suggestion and other forms. The first section's
 * grid opens a report form, a leaf news list and a tabbed third-level screen. tapGrid returns the
 * section screen, because that is where Robolectric records the screen the tap started.
 */
package me.ele.newsss.android.focusnews;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import me.ele.newsss.AppTestCase;
import me.ele.newsss.MainActivity;
import me.ele.newsss.R;
import me.ele.newsss.android.HaveWordsActivity;
import me.ele.newsss.android.subscribe.ThirdSectionActivity;
import me.ele.newsss.view.refresh.PullToRefreshListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SectionsTest extends AppTestCase {

    @Test
    public void reportEntryShowsTheNoticeFirst() {
        // Index 1 is the second home section.
        SecondSectionListActivity jijian = openSection(logInToMain(), 1);

        // cancel closes the notice and opens nothing
        ReportNeedKnowActivity notice = next(tapGrid(jijian, 0), ReportNeedKnowActivity.class);
        click(notice.getWindow().getDecorView(), R.id.tv_cancel);
        assertTrue(notice.isFinishing());
        // next already consumed the notice's intent, so null here means cancel started nothing
        // more.
        assertNull(shadowOf(jijian).peekNextStartedActivity());

        // confirm closes it and the section screen opens the report form
        notice = next(tapGrid(jijian, 0), ReportNeedKnowActivity.class);
        click(notice.getWindow().getDecorView(), R.id.tv_confirm);
        assertTrue(notice.isFinishing());
        // The report form is started by the section screen, not by the notice, so next reads it
        // from jijian.
        assertEquals("举报", title(next(jijian, ReportActivity.class)));
    }

    @Test
    public void haveWordsRowsOpenSuggestionAndOther() {
        SecondSectionListActivity union = openSection(logInToMain(), 2);
        // Grid position 1 of the third home section opens the have-words list.
        HaveWordsActivity words = next(tapGrid(union, 1), HaveWordsActivity.class);
        ListView list = ((PullToRefreshListView) words.findViewById(R.id.list)).getRefreshableView();
        assertEquals(2 + 2, list.getCount()); // header, 合理化建议, 其他, footer

        // Positions 1 and 2 are the two data rows after the header; each opens a form with its own
        // title.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals("合理化建议", title(next(words, ReportActivity.class)));
        list.performItemClick(list.getChildAt(2), 2, 2);
        assertEquals("其他", title(next(words, ReportActivity.class)));
    }

    @Test
    public void partySectionsOpenSayLeafAndChildTabs() {
        MainActivity main = logInToMain();
        SecondSectionListActivity party = openSection(main, 0);
        assertEquals("党建资源", title(party));

        // Grid positions 2, 0 and 1 each lead to a different kind of screen.
        assertEquals("我有话说", title(next(tapGrid(party, 2), ReportActivity.class)));

        PageListActivity leaf = next(tapGrid(party, 0), PageListActivity.class);
        assertEquals("党建要闻", title(leaf));

        ThirdSectionActivity third = next(tapGrid(party, 1), ThirdSectionActivity.class);
        assertEquals("学习园地", title(third));
        // The tab strip's children are TextViews, checked by label in order.
        ViewGroup tabs = (ViewGroup) third.findViewById(R.id.mRadioGroup_content);
        assertEquals(3, tabs.getChildCount());
        String[] names = {"全部", "理论学习", "专题教育"};
        for (int i = 0; i < 3; i++) {
            assertEquals(names[i], ((TextView) tabs.getChildAt(i)).getText().toString());
        }
    }

    /** Taps the section's icon in the home section row. */
    private static SecondSectionListActivity openSection(MainActivity main, int index) {
        ViewGroup plane = (ViewGroup) main.findViewById(R.id.ll_plane);
        waitFor(() -> plane.getChildCount() == 3);
        // The index picks one of the three icons; the tests use 0, 1 and 2.
        plane.getChildAt(index).performClick();
        return next(main, SecondSectionListActivity.class);
    }

    private static Activity tapGrid(SecondSectionListActivity second, int position) {
        GridView grid = (GridView) second.findViewById(R.id.gridView);
        // The same value serves as view position, adapter position and id.
        grid.performItemClick(grid.getChildAt(position), position, position);
        return second;
    }

    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tv_title)).getText().toString();
    }
}
