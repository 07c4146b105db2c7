/*
 * Tests the section list screen, started directly with a SectionInfo read from the stored section
 * list. It checks the subscription star on each row, that tapping a row opens that section's news
 * list, that subscribing there updates the star back on this list, and that the second section's
 * title bar offers a report button leading to the report form.
 */
package me.ele.newsss.android.focusnews;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import me.ele.newsss.AppTestCase;
import me.ele.newsss.MainActivity;
import me.ele.newsss.R;
import me.ele.newsss.base.BaseActivity;
import me.ele.newsss.model.SectionInfo;
import me.ele.newsss.util.SpUtils;
import me.ele.newsss.view.refresh.PullToRefreshListView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SectionListTest extends AppTestCase {

    @Test
    public void rowsShowStarsAndOpenTheSectionNews() throws Exception {
        MainActivity main = logInToMain();
        SectionListActivity sections = open(main, 0); // 党建资源: 11, 12, 100800
        assertEquals("党建资源", title(sections));
        // The first section shows no text button on the right of its title bar.
        assertEquals("", ((TextView) sections.findViewById(R.id.tv_right)).getText().toString());
        ListView list = ((PullToRefreshListView) sections.findViewById(R.id.list)).getRefreshableView();
        // One header and one footer surround the three section rows.
        assertEquals(3, list.getCount() - 2);
        // 10001 is subscribed to 11 only of these
        int[] stars = {R.drawable.ic_record_yes, R.drawable.ic_record_no, R.drawable.ic_record_no};
        for (int i = 0; i < 3; i++) {
            // star takes adapter positions, so data row i sits at position i + 1.
            assertEquals(stars[i], star(list, i + 1));
        }

        // Position 2 is the second data row, section 12, whose title must appear on the news
        // screen.
        list.performItemClick(list.getChildAt(2), 2, 2);
        PageListActivity news = next(sections, PageListActivity.class);
        assertEquals("学习园地", title(news));
        ListView newsList = ((PullToRefreshListView) news.findViewById(R.id.list)).getRefreshableView();
        waitFor(() -> newsList.getCount() - 2 == 6); // 121 and 122 below 12

        // subscribing there updates the star here
        click(news.getWindow().getDecorView(), R.id.iv_right);
        // The star is read again from the live row view, so it reflects any rebind done since the
        // click.
        assertEquals(R.drawable.ic_record_yes, star(list, 2));
        // it is declared, though nothing in the app starts it
        main.getPackageManager().getActivityInfo(new ComponentName(main, SectionListActivity.class), 0);
    }

    @Test
    public void jijianReportButtonOpensTheReportForm() {
        MainActivity main = logInToMain();
        // Index 1 is the second home section, whose title bar carries the report button.
        SectionListActivity jijian = open(main, 1);
        TextView right = (TextView) jijian.findViewById(R.id.tv_right);
        assertEquals("我要举报", right.getText().toString());

        right.performClick();
        ReportActivity report = next(jijian, ReportActivity.class);
        assertEquals("举报", title(report));
        // The visible bottom bar shows that the form opened as the REPORT kind.
        assertEquals(View.VISIBLE, report.findViewById(R.id.rl_bottom).getVisibility());
    }

    /** Starts the list for the home page's section at index, as the app's navigation passes it. */
    private static SectionListActivity open(MainActivity main, int index) {
        // Waiting for three home icons means the section list is in place before it is read from
        // SpUtils.
        waitFor(() -> ((ViewGroup) main.findViewById(R.id.ll_plane)).getChildCount() == 3);
        SectionInfo info = SpUtils.getSectionList().get(index);
        Bundle bundle = new Bundle();
        // The SectionInfo goes in as a Serializable under "data" inside the PARAM_INTENT bundle.
        bundle.putSerializable("data", info);
        Intent intent = new Intent(main, SectionListActivity.class).putExtra(BaseActivity.PARAM_INTENT, bundle);
        return Robolectric.buildActivity(SectionListActivity.class, intent).setup().get();
    }

    private static int star(ListView list, int position) {
        // getChildAt counts only visible children, so the adapter position is offset by the first
        // visible position; for example, position 3 with first visible 0 is child 3.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        // getCreatedFromResId tells which drawable resource the star was set from.
        return shadowOf(((ImageView) row.findViewById(R.id.iv_star)).getDrawable()).getCreatedFromResId();
    }

    private static String title(android.app.Activity activity) {
        return ((TextView) activity.findViewById(R.id.tv_title)).getText().toString();
    }
}
