/*
 * Tests the leaf news list screen reached from the home section row: it pages in batches of 10
 * until a shorter reply arrives, toggles the subscribe star against SectionManager, shows the
 * no-data view when the reply lacks a list, and keeps its section title across recreation. The
 * static helpers openSecond and openLeaf chain navigation from a logged-in main screen and are
 * also used by other tests. rows, showLastRow and loadingMore read the ListView while allowing for
 * its header and footer.
 */
package me.ele.newsss.android.focusnews;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import me.ele.newsss.AppTestCase;
import me.ele.newsss.MainActivity;
import me.ele.newsss.R;
import me.ele.newsss.manager.SectionManager;
import me.ele.newsss.model.PageItem;
import me.ele.newsss.view.refresh.PullToRefreshListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PageListTest extends AppTestCase {

    @Test
    public void leafSectionPagesItsNewsUntilAShortPage() {
        PageListActivity page = openLeaf();
        ListView list = ((PullToRefreshListView) page.findViewById(R.id.list)).getRefreshableView();
        // The first reply fills 10 rows; rows leaves the header and footer out of the count.
        waitFor(() -> rows(list) == 10);
        // Position 0 is the header, so position 1 is the first item.
        assertEquals("1029", ((PageItem) list.getItemAtPosition(1)).pid);
        // loadingMore is the footer's first child; while it is visible, more pages may follow.
        assertEquals(View.VISIBLE, loadingMore(list).getVisibility());

        // Reaching the last data row makes the list request the next page.
        showLastRow(list);
        // 10 rows from the first page plus 4 from the second gives 14.
        waitFor(() -> rows(list) == 14);
        assertEquals("1001", ((PageItem) list.getItemAtPosition(14)).pid);
        // Every row from both pages belongs to section 11.
        for (int i = 1; i <= 14; i++) {
            assertEquals(11, Integer.parseInt(((PageItem) list.getItemAtPosition(i)).id));
        }
        // the short page of 4 ends paging
        assertEquals(View.GONE, loadingMore(list).getVisibility());
        // Scrolling to the end again must not add rows, so the count stays at 14.
        showLastRow(list);
        assertEquals(14, rows(list));
    }

    @Test
    public void subscribeIconTogglesTheSection() {
        PageListActivity page = openLeaf();
        ImageView star = (ImageView) page.findViewById(R.id.iv_right);
        assertEquals(View.VISIBLE, star.getVisibility());
        // 10001 is subscribed to 11 in the seed
        assertEquals(R.drawable.ic_record_yes, shadowOf(star.getDrawable()).getCreatedFromResId());

        // Each click flips both the SectionManager membership and the drawable, so two clicks
        // return to the starting state.
        star.performClick();
        assertFalse(SectionManager.getInstance().contains(11));
        assertEquals(R.drawable.ic_record_no, shadowOf(star.getDrawable()).getCreatedFromResId());

        star.performClick();
        assertTrue(SectionManager.getInstance().contains(11));
        assertEquals(R.drawable.ic_record_yes, shadowOf(star.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aReplyWithoutAPageListShowsNoData() throws Exception {
        SecondSectionListActivity second = openSecond();
        withReply(NO_LIST, () -> {
            // The leaf opens inside the block, so its first load happens while that reply is in
            // effect.
            PageListActivity page = openLeaf(second);
            waitFor(() -> page.findViewById(R.id.fl_no_data).getVisibility() == View.VISIBLE);
        });
    }

    @Test
    public void recreatedPageKeepsItsSection() {
        SecondSectionListActivity second = openSecond();
        GridView grid = (GridView) second.findViewById(R.id.gridView);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // Robolectric only records the started intent; building PageListActivity from that same
        // intent keeps the real extras, and recreate then checks that they survive a rebuild.
        Intent intent = shadowOf(second).getNextStartedActivity();
        ActivityController<PageListActivity> controller = Robolectric.buildActivity(PageListActivity.class, intent).setup();
        controller.recreate();
        assertEquals("党建要闻", ((TextView) controller.get().findViewById(R.id.tv_title)).getText().toString());
    }

    /** Home section row 党建资源, then its leaf 党建要闻 (11). */
    private static PageListActivity openLeaf() {
        return openLeaf(openSecond());
    }

    /** Home section row 党建资源. */
    public static SecondSectionListActivity openSecond() {
        // The home row fills asynchronously, so the wait for three icons comes before the first
        // one is clicked.
        MainActivity main = logInToMain();
        ViewGroup plane = (ViewGroup) main.findViewById(R.id.ll_plane);
        waitFor(() -> plane.getChildCount() == 3);
        plane.getChildAt(0).performClick();
        return next(main, SecondSectionListActivity.class);
    }

    /** Its leaf 党建要闻 (11). */
    public static PageListActivity openLeaf(SecondSectionListActivity second) {
        GridView grid = (GridView) second.findViewById(R.id.gridView);
        // Grid child 0 is leaf 11; next returns the screen that the click started.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        return next(second, PageListActivity.class);
    }

    private static int rows(ListView list) {
        // getCount includes header and footer views; with one of each, a count of 12 gives 10 data
        // rows.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static void showLastRow(ListView list) {
        // With one footer, getCount() - 2 is the last data row; idling the main looper runs the
        // queued scroll work, so loading starts before the test reads the list.
        list.setSelection(list.getCount() - 2);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View loadingMore(ListView list) {
        // For a list with a footer, the adapter's last position is the footer view, and its first
        // child is the loading-more indicator.
        return ((ViewGroup) list.getAdapter().getView(list.getCount() - 1, null, list)).getChildAt(0);
    }
}
