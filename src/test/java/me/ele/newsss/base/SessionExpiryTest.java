/*
 * Tests that a request refused for an ended session asks the user to log in again. A dialog titled
 * 重新登陆 appears, and confirming it clears the stored token, opens LoginActivity and closes the
 * current screen. One test ends the session with a direct logout call to the server. The other
 * resets the test server so the token is no longer known. meTab and confirmRelogin hold the shared
 * steps.
 */
package me.ele.newsss.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import me.ele.newsss.AppTestCase;
import me.ele.newsss.MainActivity;
import me.ele.newsss.R;
import me.ele.newsss.android.LoginActivity;
import me.ele.newsss.android.me.PartyClassRecordActivity;
import me.ele.newsss.net.RestApi;
import me.ele.newsss.net.RetrofitFactory;
import me.ele.newsss.net.UrlUtil;
import me.ele.newsss.util.SpUtils;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SessionExpiryTest extends AppTestCase {

    /** A screen's own load (LoadFragment: the Me tab) after the session ended elsewhere. */
    @Test
    public void meTabAfterLogoutElsewhereAsksToLogInAgain() throws Exception {
        MainActivity main = logInToMain();
        waitFor(() -> SpUtils.getSectionList() != null); // the home tab has loaded
        // Logs out synchronously through the app's own RestApi with the current token, so the app
        // still holds a token the server has ended.
        RetrofitFactory.getRetorfit().create(RestApi.class).logout(UrlUtil.logout(), SpUtils.getToken()).execute();

        meTab(main);
        confirmRelogin();
        next(main, LoginActivity.class);
        assertTrue(main.isFinishing());
        // The token becomes an empty string, and the Me tab's work permit number is blanked.
        assertEquals("", SpUtils.getToken());
        assertEquals("", ((TextView) main.findViewById(R.id.tv_work_permit_number)).getText().toString());
    }

    /** A list screen's load (BaseListFragment) with a token the server no longer knows. */
    @Test
    public void partyClassRecordWithUnknownTokenAsksToLogInAgain() {
        MainActivity main = logInToMain();
        meTab(main);
        waitFor(() -> USER.equals(((TextView) main.findViewById(R.id.tv_work_permit_number)).getText().toString()));
        // After the reset the server no longer knows the token the app holds.
        server.reset();

        click(main.getWindow().getDecorView(), R.id.layout_party_course_record);
        Activity records = next(main, PartyClassRecordActivity.class);
        confirmRelogin();
        next(records, LoginActivity.class);
        assertTrue(records.isFinishing());
        assertEquals("", SpUtils.getToken());
    }

    /**
     * Taps the third bottom tab and drains the main looper's pending tasks.
     */
    private static void meTab(MainActivity main) {
        ((ViewGroup) main.findViewById(R.id.tab_bar)).getChildAt(2).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static void confirmRelogin() {
        // the login's progress dialog came earlier and is closed
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The title identifies the relogin dialog.
        assertEquals("重新登陆", shadowOf(dialog).getTitle().toString());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }
}
