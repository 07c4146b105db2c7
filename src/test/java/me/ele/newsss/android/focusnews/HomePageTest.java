/*
 * Drives the home tab end to end: a header with a banner and a section row, a first page of ten
 * news items newest first, paging by showing the last row, and reloads by double tap, pull and
 * refresh icon. It also covers icon reuse past three sections and a page reply without a list.
 * Helpers log in in touch mode, find the tab0 fragment's PullToRefreshListView, count data rows
 * without header and footer, and fake touches through MotionEvent.obtain. Each step idles the main
 * looper or polls with waitFor, because the loads run off the main thread.
 */
package me.ele.newsss.android.focusnews;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;

import me.ele.newsss.AppTestCase;
import me.ele.newsss.MainActivity;
import me.ele.newsss.R;
import me.ele.newsss.model.PageItem;
import me.ele.newsss.view.banner.ImageBanner;
import me.ele.newsss.view.refresh.PullToRefreshListView;
import newsserver.NewsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

public class HomePageTest extends AppTestCase {

    @Test
    public void homeShowsBannerSectionsAndFirstPage() {
        MainActivity main = openHome();
        View home = homeView(main);
        ListView list = list(home);
        waitFor(() -> rows(list) == 10);

        // Asking the adapter for position 0 gives the header view that holds the banner and the
        // section row.
        View header = list.getAdapter().getView(0, null, list);
        ImageBanner banner = (ImageBanner) header.findViewById(R.id.banner);
        assertEquals(3, banner.getViewPager().getAdapter().getCount());
        // the banner moves on by itself every 5 seconds
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, banner.getViewPager().getCurrentItem());
        assertEquals(3, ((ViewGroup) header.findViewById(R.id.indicator_round_rectangle)).getChildCount());
        ViewGroup plane = (ViewGroup) header.findViewById(R.id.ll_plane);
        assertEquals(3, plane.getChildCount());
        String[] names = {"党建资源", "纪检", "工会"};
        for (int i = 0; i < 3; i++) {
            View child = plane.getChildAt(i);
            assertEquals(names[i], ((TextView) child.findViewById(R.id.tv_name)).getText().toString());
            ImageView icon = (ImageView) child.findViewById(R.id.iv_icon);
            // The icons are consecutive resource ids, one per section in order.
            assertEquals(2130837644 + i, shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
        // newest first, data rows start at list position 1
        assertEquals("1030", ((PageItem) list.getItemAtPosition(1)).pid);
        // Ten rows counting down from 1030 give 1021 at position 10.
        assertEquals("1021", ((PageItem) list.getItemAtPosition(10)).pid);

        plane.getChildAt(1).performClick();
        SecondSectionListActivity second = next(main, SecondSectionListActivity.class);
        assertEquals("纪检", ((TextView) second.findViewById(R.id.tv_title)).getText().toString());
        // The second section's page titles itself with the section name and shows two entries in
        // its grid.
        waitFor(() -> ((GridView) second.findViewById(R.id.gridView)).getChildCount() == 2);
    }

    @Test
    public void lastRowLoadsNextPagesUntilAShortPage() {
        MainActivity main = openHome();
        ListView list = list(homeView(main));
        waitFor(() -> rows(list) == 10);

        // Showing the last data row fires the last-item callback, which loads the next page of
        // ten.
        showLastRow(list);
        waitFor(() -> rows(list) == 20);
        assertEquals("1020", ((PageItem) list.getItemAtPosition(11)).pid);
        showLastRow(list);
        waitFor(() -> rows(list) == 30);
        // The loading footer stays visible while more pages may come.
        assertEquals(View.VISIBLE, loadingMore(list).getVisibility());
        // the seed has 30 news: the next page is empty, which stops paging
        showLastRow(list);
        waitFor(() -> loadingMore(list).getVisibility() == View.GONE);
        assertEquals(30, rows(list));
        // The last row of the third page is the oldest news item, 1001.
        assertEquals("1001", ((PageItem) list.getItemAtPosition(30)).pid);
    }

    @Test
    public void doubleTapOnTitlePullDownAndRefreshIconReload() {
        MainActivity main = openHome();
        View home = homeView(main);
        PullToRefreshListView pull = (PullToRefreshListView) home.findViewById(R.id.list);
        ListView list = pull.getRefreshableView();
        waitFor(() -> rows(list) == 10);
        showLastRow(list);
        waitFor(() -> rows(list) == 20);

        // one tap on the title bar does nothing, a second one within a second scrolls to the top
        View titleBar = home.findViewById(R.id.title_bar);
        titleBar.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 10));
        idle();
        // A single tap leaves the list where it was, here scrolled down after the second page.
        assertNotEquals(0, list.getFirstVisiblePosition());
        titleBar.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 10));
        idle();
        assertEquals(0, list.getFirstVisiblePosition());

        // a pull of 40px (under 2 x 60dp) does not refresh
        pull(pull, 40);
        // 20 rows remain: the header, at most half of 40, stays below the refresh height, so the
        // lift only resets it.
        assertEquals(20, rows(list));

        // a pull of 200px reloads the first page and the section row, without doubling it
        pull(pull, 200);
        // Rows drop from 20 back to 10 because the refresh replaces the list with the first page.
        waitFor(() -> rows(list) == 10);
        assertEquals("1030", ((PageItem) list.getItemAtPosition(1)).pid);
        ViewGroup plane = (ViewGroup) list.getAdapter().getView(0, null, list).findViewById(R.id.ll_plane);
        assertEquals(3, plane.getChildCount());

        // so does the refresh icon
        showLastRow(list);
        waitFor(() -> rows(list) == 20);
        click(home, R.id.iv_ref);
        waitFor(() -> rows(list) == 10);
        // plane still refers to the header's section row from before, which the icon reload must
        // leave at three entries.
        assertEquals(3, plane.getChildCount());
    }

    @Test
    public void sectionsPastTheThirdReuseTheIconsInTurn() throws Exception {
        // Reads the seed from stubs/seed.json relative to the working directory and writes a copy
        // with one extra section at the start of the list.
        String seed = new String(Files.readAllBytes(Paths.get("stubs/seed.json")), StandardCharsets.UTF_8);
        Path file = Files.createTempFile("seed", ".json");
        Files.write(file, seed.replace("\"sections\": [", "\"sections\": [{\"id\": 4, \"name\": \"团委\"},")
                .getBytes(StandardCharsets.UTF_8));
        System.setProperty("newsserver.seed", file.toString());
        NewsServer four = NewsServer.start(0);
        String baseUrl = System.getProperty("newsss.base_url");
        // The app talks to the four-section server only inside try; finally restores the URL,
        // clears the seed property and stops that server even when an assertion fails.
        System.setProperty("newsss.base_url", four.baseUrl());
        try {
            ViewGroup plane = (ViewGroup) openHome().findViewById(R.id.ll_plane);
            waitFor(() -> plane.getChildCount() == 4);
            ImageView icon = (ImageView) plane.getChildAt(3).findViewById(R.id.iv_icon);
            // The fourth entry gets the same icon as the first, so icons repeat in turn.
            assertEquals(2130837644, shadowOf(icon.getDrawable()).getCreatedFromResId());
        } finally {
            System.clearProperty("newsserver.seed");
            System.setProperty("newsss.base_url", baseUrl);
            four.stop();
        }
    }

    @Test
    public void aNextPageReplyWithoutAListAddsNoRows() throws Exception {
        MainActivity main = openHome();
        ListView list = list(homeView(main));
        waitFor(() -> rows(list) == 10);
        Fragment home = main.getSupportFragmentManager().findFragmentByTag("tab0");
        // Every call inside the block, including the next-page request, gets a success reply with
        // no list.
        withReply(NO_LIST, () -> {
            showLastRow(list);
            // Waits for the home fragment's loaders to finish rather than for a row count, since
            // the count is expected not to change.
            waitFor(() -> !home.getLoaderManager().hasRunningLoaders());
        });
        assertEquals(10, rows(list));
    }

    /** Logs in with the screen in touch mode, as a finger uses it. */
    private static MainActivity openHome() {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        return logInToMain();
    }

    private static View homeView(MainActivity main) {
        Fragment home = main.getSupportFragmentManager().findFragmentByTag("tab0");
        assertNotEquals(null, home);
        return home.getView();
    }

    private static ListView list(View root) {
        return ((PullToRefreshListView) root.findViewById(R.id.list)).getRefreshableView();
    }

    private static int rows(ListView list) {
        // getCount includes header and footer views; subtracting them leaves the data rows.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static void showLastRow(ListView list) {
        // the last data row; the footer after it is not selectable
        list.setSelection(list.getCount() - 2);
        idle();
    }

    private static View loadingMore(ListView list) {
        // The footer is the last adapter position, and its first child is the loading-more view.
        ViewGroup footer = (ViewGroup) list.getAdapter().getView(list.getCount() - 1, null, list);
        return footer.getChildAt(0);
    }

    private static void pull(View pull, int dy) {
        // The first move, at half the distance, lets the drag start before the final move and the
        // lift at the full distance, so a started pull ends with a header of dy / 2.
        pull.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 20));
        pull.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 20 + dy / 2));
        pull.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 20 + dy));
        pull.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 20 + dy));
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MotionEvent event(int action, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are equal and x is fixed at 100, so only y and the action vary.
        return MotionEvent.obtain(now, now, action, 100, y, 0);
    }
}
