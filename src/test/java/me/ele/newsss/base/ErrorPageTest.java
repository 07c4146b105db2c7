/*
 * Tests the error page that news lists show: the no-network view on a section's leaf list and on
 * the home tab, and the load-failure view with its message. Network loss comes from clearing the
 * shadowed ConnectivityManager's active network, and the saved NetworkInfo is put back later. Load
 * failures come from pointing the newsss.base_url system property at a closed port or at a missing
 * path. Each test ends with a retry that loads ten rows and hides the error page.
 */
package me.ele.newsss.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;

import me.ele.newsss.AppTestCase;
import me.ele.newsss.MainActivity;
import me.ele.newsss.R;
import me.ele.newsss.android.LoginActivity;
import me.ele.newsss.android.focusnews.PageListActivity;
import me.ele.newsss.android.focusnews.SecondSectionListActivity;
import me.ele.newsss.view.refresh.PullToRefreshListView;

import static me.ele.newsss.android.focusnews.PageListTest.openLeaf;
import static me.ele.newsss.android.focusnews.PageListTest.openSecond;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ErrorPageTest extends AppTestCase {

    @Test
    public void noNetworkPageRetriesOnceTheNetworkIsBack() {
        SecondSectionListActivity second = openSecond();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored, and null stands for no active
        // network.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);

        PageListActivity page = openLeaf(second);
        View noNet = page.findViewById(R.id.fl_no_net);
        // The no-network view sits inside the error page, which must show too.
        waitFor(() -> noNet.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, page.findViewById(R.id.error_page).getVisibility());

        shadowOf(cm).setActiveNetworkInfo(network);
        click(noNet, R.id.ll_retry);
        // Restoring the network is not enough on its own, and the retry has to load the list
        // again.
        waitFor(() -> rows(page) == 10);
        assertEquals(View.GONE, page.findViewById(R.id.error_page).getVisibility());
    }

    @Test
    public void homeRetriesWhileOfflineKeepShowingNoNetworkUntilItIsBack() {
        LoginActivity login = logIn(USER, PASSWORD);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // The network is gone before MainActivity opens, so the home tab's first load already
        // fails.
        MainActivity main = next(login, MainActivity.class);
        View home = main.getSupportFragmentManager().findFragmentByTag("tab0").getView();
        View noNet = home.findViewById(R.id.fl_no_net);
        waitFor(() -> noNet.getVisibility() == View.VISIBLE);

        // Retries made while offline must leave the no-network view up.
        for (int i = 0; i < 2; i++) {
            click(noNet, R.id.ll_retry);
            assertEquals(View.VISIBLE, noNet.getVisibility());
        }
        shadowOf(cm).setActiveNetworkInfo(network);
        click(noNet, R.id.ll_retry);
        ListView list = ((PullToRefreshListView) home.findViewById(R.id.list)).getRefreshableView();
        // Counts only news rows by taking header and footer views off the ListView's count.
        waitFor(() -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 10);
        assertEquals(View.GONE, home.findViewById(R.id.error_page).getVisibility());
    }

    @Test
    public void loadFailurePageShowsTheErrorAndRetries() throws Exception {
        SecondSectionListActivity second = openSecond();
        String baseUrl = System.getProperty("newsss.base_url");
        int closedPort;
        // Binding port 0 gets a free port; the socket closes when the block ends, so nothing
        // listens there afterwards.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        try {
            // nothing listens: no response at all
            System.setProperty("newsss.base_url", "http://127.0.0.1:" + closedPort + "/api/client/");
            PageListActivity page = openLeaf(second);
            View fail = page.findViewById(R.id.fl_load_fail);
            waitFor(() -> fail.getVisibility() == View.VISIBLE);
            assertEquals("错误码:服务器错误,点我重试", failText(page));

            // an HTTP error: its status message is shown
            System.setProperty("newsss.base_url", baseUrl + "missing/");
            click(fail, R.id.ll_retry);
            // The text changes asynchronously after the retry.
            waitFor(() -> failText(page).contains("Not Found"));
            assertEquals(View.VISIBLE, fail.getVisibility());

            System.setProperty("newsss.base_url", baseUrl);
            click(fail, R.id.ll_retry);
            waitFor(() -> rows(page) == 10);
            assertEquals(View.GONE, page.findViewById(R.id.error_page).getVisibility());
        } finally {
            System.setProperty("newsss.base_url", baseUrl);
        }
    }

    /**
     * News rows only: the count minus header and footer views.
     */
    private static int rows(PageListActivity page) {
        ListView list = ((PullToRefreshListView) page.findViewById(R.id.list)).getRefreshableView();
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static String failText(PageListActivity page) {
        return ((TextView) page.findViewById(R.id.btn_load_fail)).getText().toString();
    }
}
