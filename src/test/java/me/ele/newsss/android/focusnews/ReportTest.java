/*
 * Tests the report form. For each of the four kinds, it types text, submits, and checks the toast,
 * the finish and what the test server recorded at that kind's endpoint. Blank text is rejected
 * without a request, and dragging the anonymity knob far enough changes the report type. open
 * builds the form with the bundle extras the app passes, send types text and taps the submit
 * button, and drag replays a synthetic touch sequence.
 */
package me.ele.newsss.android.focusnews;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import me.ele.newsss.AppTestCase;
import me.ele.newsss.R;
import me.ele.newsss.base.BaseActivity;
import me.ele.newsss.view.MyCheckBox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ReportTest extends AppTestCase {

    @Test
    public void eachFormPostsToItsEndpoint() {
        logIn(USER, PASSWORD);
        // Each row holds the kind extra, the endpoint the server records, the form field that
        // holds the JSON, and the JSON key for the text.
        String[][] kinds = {
                {"REPORT", "add_report.php", "report_info", "report_content"},
                {"SUGGEST", "add_proposal.php", "info", "content"},
                {"OTHER", "add_other.php", "info", "content"},
                {"CPP_SAY", "add_ccp_say.php", "info", "content"}};
        for (String[] kind : kinds) {
            ReportActivity form = open(kind[0]);
            // Only the REPORT kind shows the bottom bar with the anonymity slider.
            assertEquals(kind[0].equals("REPORT") ? View.VISIBLE : View.GONE,
                    form.findViewById(R.id.rl_bottom).getVisibility());
            // The leading and trailing spaces check trimming: the stored text must arrive without
            // them.
            send(form, "  内容 " + kind[0] + " ");
            waitFor(form::isFinishing);
            assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

            // submissions lists the forms posted to one endpoint; exactly one means one request
            // per submit, and the message argument names the endpoint if this fails.
            List<Map<String, String>> sent = server.submissions(kind[1]);
            assertEquals(kind[1], 1, sent.size());
            assertEquals(USER, sent.get(0).get("work_id"));
            // Gson parses untyped JSON numbers as Double, which is why the type checks compare
            // with 1.0 and 2.0.
            Map<?, ?> info = new Gson().fromJson(sent.get(0).get(kind[2]), Map.class);
            assertEquals("内容 " + kind[0], info.get(kind[3]));
            if (kind[0].equals("REPORT")) {
                assertEquals(1.0, info.get("type")); // anonymous by default
            }
        }
    }

    @Test
    public void emptyTextIsNotSent() {
        logIn(USER, PASSWORD);
        ReportActivity form = open("REPORT");
        // Text made only of spaces counts as empty, so nothing is posted and the form stays open.
        send(form, "   ");
        assertEquals("提交内容不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        assertTrue(server.submissions("add_report.php").isEmpty());
    }

    @Test
    public void realNameSliderSendsType2() {
        logIn(USER, PASSWORD);
        ReportActivity form = open("REPORT");
        MyCheckBox box = (MyCheckBox) form.findViewById(R.id.checkBox);
        View knob = box.findViewById(R.id.iv_niming);
        // the anonymous knob must travel over half of 165dp (density 1) to switch
        drag(knob, 60);
        assertFalse(box.isChecked());
        // A drag of 100 passes 82.5, half of the 165 travel, while the drag of 60 fell short.
        drag(knob, 100);
        assertTrue(box.isChecked());

        send(form, "实名举报");
        waitFor(form::isFinishing);
        Map<?, ?> info = new Gson().fromJson(server.submissions("add_report.php").get(0).get("report_info"), Map.class);
        assertEquals(2.0, info.get("type"));
    }

    /** Starts the form with the extras the app's screens pass. */
    private static ReportActivity open(String kind) {
        // The kind goes under "data" in a bundle nested under PARAM_INTENT, matching how the app's
        // screens start the form.
        Bundle bundle = new Bundle();
        bundle.putString("data", kind);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportActivity.class)
                .putExtra(BaseActivity.PARAM_INTENT, bundle);
        return Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
    }

    private static void send(ReportActivity form, String text) {
        // The tv_right view in the title bar is the submit action.
        type(form, R.id.et, text);
        click(form.getWindow().getDecorView(), R.id.tv_right);
    }

    private static void drag(View knob, int dx) {
        // Sends DOWN at x 0, MOVE every 10 up to dx, then UP at dx; for example, dx 60 sends six
        // moves, at 10 through 60.
        knob.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 0));
        for (int x = 10; x <= dx; x += 10) {
            knob.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, x));
        }
        knob.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, dx));
    }

    private static MotionEvent touch(int action, float x) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same; x is relative to the knob, and y stays at 10.
        return MotionEvent.obtain(now, now, action, x, 10, 0);
    }
}
