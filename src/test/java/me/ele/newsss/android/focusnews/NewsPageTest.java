/*
 * Logs in, takes the banner from the first row of the home news list, clicks the banner page whose
 * caption matches a seeded headline, and checks that the article screen shows that headline, loads
 * its URL from the test server and closes from the left icon of its title bar.
 */
package me.ele.newsss.android.focusnews;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import me.ele.newsss.AppTestCase;
import me.ele.newsss.MainActivity;
import me.ele.newsss.R;
import me.ele.newsss.view.banner.ImageBanner;
import me.ele.newsss.view.refresh.PullToRefreshListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NewsPageTest extends AppTestCase {

    @Test
    public void bannerPictureOpensTheArticle() {
        MainActivity main = logInToMain();
        // The home news tab is the fragment tagged "tab0"; the pull-to-refresh wrapper holds the
        // real ListView, and the view the adapter builds for position 0 carries the banner.
        ListView list = ((PullToRefreshListView) main.getSupportFragmentManager().findFragmentByTag("tab0")
                .getView().findViewById(R.id.list)).getRefreshableView();
        ImageBanner banner = (ImageBanner) list.getAdapter().getView(0, null, list).findViewById(R.id.banner);
        // The banner fills its pager asynchronously, so the search below waits for an adapter and
        // at least one child page.
        waitFor(() -> banner.getViewPager().getAdapter() != null && banner.getViewPager().getChildCount() > 0);

        ViewPager pager = banner.getViewPager();
        View page = null;
        // Pages are matched by caption instead of by index; if no caption matches, page stays null
        // and the click below throws.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (((TextView) pager.getChildAt(i).findViewById(R.id.tv_content)).getText().toString()
                    .equals("喜迎建党九十五周年系列活动启动")) {
                page = pager.getChildAt(i);
            }
        }
        page.findViewById(R.id.iv).performClick();

        NewsPageActivity article = next(main, NewsPageActivity.class);
        assertEquals("喜迎建党九十五周年系列活动启动",
                ((TextView) article.findViewById(R.id.tv_title)).getText().toString());
        WebView web = (WebView) article.findViewById(R.id.webview);
        // The expected URL is the server base URL plus page.php with pid 2001, which shows the
        // article id reached the WebView.
        assertEquals(server.baseUrl() + "page.php?pid=2001", shadowOf(web).getLastLoadedUrl());

        click(article.getWindow().getDecorView(), R.id.left_icon);
        assertTrue(article.isFinishing());
    }
}
