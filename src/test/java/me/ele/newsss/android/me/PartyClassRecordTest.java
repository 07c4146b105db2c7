/*
 * Opens the party class record list from the me tab. The first page shows ten records in a fixed
 * order, scrolling to the end appends three more, and tapping the first row opens the article with
 * its title and page URL.
 */
package me.ele.newsss.android.me;

import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Test;

import java.util.Arrays;

import me.ele.newsss.AppTestCase;
import me.ele.newsss.MainActivity;
import me.ele.newsss.R;
import me.ele.newsss.android.focusnews.NewsPageActivity;
import me.ele.newsss.model.PageItem;
import me.ele.newsss.view.refresh.PullToRefreshListView;

import static me.ele.newsss.android.subscribe.SubscribeTest.pids;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class PartyClassRecordTest extends AppTestCase {

    @Test
    public void recordsPageOnFromTheLastReadTimeAndOpenTheArticle() {
        MainActivity main = logInToMain();
        click(MeTest.openMeTab(main), R.id.layout_party_course_record);
        PartyClassRecordActivity records = next(main, PartyClassRecordActivity.class);
        ListView list = ((PullToRefreshListView) records.findViewById(R.id.list)).getRefreshableView();
        // pids gives the pid of each item shown in the list.
        waitFor(() -> pids(list).size() == 10);
        assertEquals(Arrays.asList("1015", "1013", "1010", "1008", "1006", "1003", "1001", "1021", "1019", "1014"),
                pids(list));

        // the user scrolls to the last row: the records read before the last one shown follow
        for (int i = 0; i < 20 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
            list.scrollListBy(list.getHeight() / 2);
        }
        waitFor(() -> pids(list).size() == 13);
        // The second page is appended after the first ten, at indexes 10 to 12.
        assertEquals(Arrays.asList("1012", "1007", "1005"), pids(list).subList(10, 13));

        PageItem first = (PageItem) list.getAdapter().getItem(1);
        // No view is passed; position 1 is the first data row after the header.
        list.performItemClick(null, 1, 0);
        NewsPageActivity article = next(records, NewsPageActivity.class);
        assertEquals(first.title, MeTest.text(article.getWindow().getDecorView(), R.id.tv_title));
        assertFalse(first.page_url.isEmpty());
        // The WebView loads the row's page_url unchanged.
        assertEquals(first.page_url, shadowOf((WebView) article.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
