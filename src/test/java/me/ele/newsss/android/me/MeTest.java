/*
 * Tests the me tab: its profile fields, the screens its rows start, a birthday mark shown only in
 * the current month, and logout after a confirming dialog. Static helpers are shared with other
 * test classes: openMeTab waits for the profile to load, text reads a TextView, tap clicks and can
 * return the started screen, and serverProfile queries the test server directly through the app's
 * Retrofit API with the stored token.
 */
package me.ele.newsss.android.me;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import me.ele.newsss.AppTestCase;
import me.ele.newsss.MainActivity;
import me.ele.newsss.R;
import me.ele.newsss.android.LoginActivity;
import me.ele.newsss.android.subscribe.SubscribeTest;
import me.ele.newsss.base.BaseActivity;
import me.ele.newsss.model.UserInfoResult;
import me.ele.newsss.net.RestApi;
import me.ele.newsss.net.RetrofitFactory;
import me.ele.newsss.net.UrlUtil;
import me.ele.newsss.util.SpUtils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MeTest extends AppTestCase {

    @Test
    public void meTabShowsProfileAndRowsOpenTheirScreens() {
        MainActivity main = logInToMain();
        View me = openMeTab(main);
        assertEquals("爱岗敬业", text(me, R.id.tv_brif_intro));
        assertEquals("10001", text(me, R.id.tv_work_permit_number));
        assertEquals("2010-07-01", text(me, R.id.tv_entry_date));
        assertEquals("1988-03-15", text(me, R.id.tv_birthday));
        assertEquals("13课", text(me, R.id.tv_course_number));

        // opened reduces each started intent to the short class name plus the fragment index and
        // data extras, so one string checks both the target and its arguments.
        assertEquals("UserInfoActivity", opened(main, me, R.id.layout_username));
        assertEquals("PartyClassRecordActivity", opened(main, me, R.id.layout_party_course_record));
        assertEquals("ResetPasswordActivity", opened(main, me, R.id.layout_reset_pwd));
        assertEquals("InfoEditActivity 3 entry_date", opened(main, me, R.id.layout_entry_date));
        assertEquals("InfoEditActivity 3 birthday", opened(main, me, R.id.layout_birthday));
    }

    @Test
    public void birthdayStarOnlyInTheBirthdayMonth() throws Exception {
        LoginActivity login = logIn(USER, PASSWORD);
        // Calendar.MONTH starts at 0, so adding 1 gives 1 to 12; month % 12 + 1 is the next month
        // and wraps 12 to 1.
        int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
        String thisMonth = String.format("1990-%02d-20", month);
        String otherMonth = String.format("1990-%02d-20", month % 12 + 1);
        // The birthday is changed at the server before MainActivity is built, so the first profile
        // load sees it.
        setBirthdayAtServer(thisMonth);
        // The intent recorded by the login screen starts MainActivity through a controller, which
        // keeps control of pause and resume.
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup();
        View me = openMeTab(controller.get());
        waitFor(() -> thisMonth.equals(text(me, R.id.tv_birthday)));
        assertEquals(View.VISIBLE, me.findViewById(R.id.iv_birthday).getVisibility());

        // the tab reloads the profile whenever the screen comes back
        setBirthdayAtServer(otherMonth);
        // Pausing and resuming triggers the profile reload that the next wait observes.
        controller.pause().resume();
        waitFor(() -> otherMonth.equals(text(me, R.id.tv_birthday)));
        assertEquals(View.GONE, me.findViewById(R.id.iv_birthday).getVisibility());
    }

    @Test
    public void logoutAsksThenEndsTheSession() throws Exception {
        MainActivity main = logInToMain();
        View me = openMeTab(main);
        // The token is kept so the server can be asked after logout whether it still accepts it.
        String token = SpUtils.getToken();
        click(me, R.id.btn_logout);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Nothing has started before the positive button is pressed, so the dialog gates the
        // logout.
        assertNull(shadowOf(main).peekNextStartedActivity());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        next(main, LoginActivity.class);
        assertTrue(main.isFinishing());
        assertEquals("", SpUtils.getToken());
        // The old token now draws a reply flagged isReLogin from the server.
        assertTrue(api().getUserInfo(UrlUtil.getUserInfo() + "?token=" + token).execute().body().isReLogin());
    }

    static View openMeTab(MainActivity main) {
        // Tab 2 is the me tab; the user name appears only once the profile reply has arrived.
        View me = SubscribeTest.openTab(main, 2);
        waitFor(() -> "张三".equals(text(me, R.id.tv_username)));
        return me;
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Clicks the view; with a class, returns the screen the click started. */
    static <T extends Activity> T tap(Activity activity, int id, Class<T> next) {
        click(activity.getWindow().getDecorView(), id);
        // With a null class, no started intent is consumed.
        return next == null ? null : next(activity, next);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Clicks the row: the screen it starts, with the index and data it is given. */
    private static String opened(MainActivity main, View root, int row) {
        click(root, row);
        Intent intent = shadowOf(main).getNextStartedActivity();
        Bundle data = intent.getBundleExtra(BaseActivity.PARAM_INTENT);
        // The regex drops everything up to the last dot, turning ".android.me.InfoEditActivity"
        // into "InfoEditActivity"; if no bundle was passed, only the name is returned.
        return intent.getComponent().getShortClassName().replaceAll(".*\\.", "")
                + (data == null ? "" : " " + data.getInt("fragment_index") + " " + data.getString("data"));
    }

    private static RestApi api() {
        // Builds a RestApi from the app's RetrofitFactory, so requests go to the same server the
        // app uses.
        return RetrofitFactory.getRetorfit().create(RestApi.class);
    }

    /** The profile the server holds for the logged-in user. */
    static UserInfoResult.UserInfoReinfo serverProfile() throws Exception {
        // The token travels in the query string; execute runs the call synchronously on the test
        // thread.
        return api().getUserInfo(UrlUtil.getUserInfo() + "?token=" + SpUtils.getToken()).execute().body().getReinfo();
    }

    private static void setBirthdayAtServer(String birthday) throws Exception {
        // UserInfoReinfo is an inner class and needs an enclosing UserInfoResult instance; only
        // the birthday is set.
        UserInfoResult.UserInfoReinfo update = new UserInfoResult().new UserInfoReinfo();
        update.setBirthday(birthday);
        // The token is sent as a plain-text request body.
        RequestBody token = RequestBody.create(MediaType.parse("text/plain"), SpUtils.getToken());
        // The test fails here, before any screen check, if the server does not report success.
        assertTrue(api().updateUserInfo(UrlUtil.updateUserInfo(), token, update).execute().body().isSuccess());
    }
}
