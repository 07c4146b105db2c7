/*
 * Drives the password screens end to end under Robolectric: the Me tab's reset flow, the
 * old-password check with the new-password rules, and the new password forced on a first login.
 * Each test logs in through the AppTestCase helpers and walks from screen to screen with next. It
 * then checks both the MD5 kept in SpUtils and how the server answers a fresh login with the old
 * and the new password. openResetFromMeTab, setNewPassword and assertLoginRefused hold the steps
 * the tests repeat, and root and text read views off an activity.
 */
package me.ele.newsss.android.me;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import me.ele.newsss.AppTestCase;
import me.ele.newsss.MainActivity;
import me.ele.newsss.R;
import me.ele.newsss.android.LoginActivity;
import me.ele.newsss.util.MD5;
import me.ele.newsss.util.SpUtils;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PasswordTest extends AppTestCase {

    /**
     * Has a digit, a lowercase and an uppercase letter, which the refused candidates in
     * oldPasswordCheckAndNewPasswordRules each lack one of.
     */
    private static final String NEW_PASSWORD = "Xyz789";

    @Test
    public void meTabResetChangesPasswordAtServer() {
        ResetPasswordActivity reset = openResetFromMeTab();
        type(reset, R.id.et_edit_old_password, PASSWORD);
        click(root(reset), R.id.btn_next);
        SettingNewPasswordActivity setting = next(reset, SettingNewPasswordActivity.class);

        setNewPassword(setting, NEW_PASSWORD, NEW_PASSWORD);
        // The setting screen finishes asynchronously, so the test waits for that before reading
        // its result code.
        waitFor(setting::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(setting).getResultCode());
        // Robolectric does not pass a finished activity's result back to its caller, so it is
        // handed to the reset screen here; the reset screen then finishes, as the next assertion
        // checks.
        shadowOf(reset).receiveResult(setting.getIntent(), Activity.RESULT_OK, shadowOf(setting).getResultIntent());
        assertTrue(reset.isFinishing());
        // The MD5 of the new password becomes the locally stored old password.
        assertEquals(MD5.getMD5(NEW_PASSWORD), SpUtils.getOldPassword());

        // The server must now refuse the previous password and accept the new one, and that login
        // reaching MainActivity proves the latter.
        assertLoginRefused(USER, PASSWORD);
        next(logIn(USER, NEW_PASSWORD), MainActivity.class);
    }

    @Test
    public void oldPasswordCheckAndNewPasswordRules() {
        ResetPasswordActivity reset = openResetFromMeTab();
        View next = reset.findViewById(R.id.btn_next);
        // Five characters leave next disabled and six enable it, so the button follows the length,
        // not whether the password is right (Abc124 is wrong, as the toast below shows).
        type(reset, R.id.et_edit_old_password, "Abc12");
        assertFalse(next.isEnabled());
        type(reset, R.id.et_edit_old_password, "Abc124");
        assertTrue(next.isEnabled());
        // The clear icon empties the field, which disables next again.
        click(root(reset), R.id.iv_clear);
        assertFalse(next.isEnabled());
        type(reset, R.id.et_edit_old_password, "Abc124");
        click(root(reset), R.id.btn_next);
        assertEquals("当前输入的密码不正确", ShadowToast.getTextOfLatestToast());
        // A wrong old password starts no activity.
        assertNull(shadowOf(reset).peekNextStartedActivity());

        type(reset, R.id.et_edit_old_password, PASSWORD);
        click(root(reset), R.id.btn_next);
        SettingNewPasswordActivity setting = next(reset, SettingNewPasswordActivity.class);
        // Each candidate lacks one kind of character and the toast names it: Abcdef has no digit,
        // ABC789 no lowercase letter, abc789 no uppercase letter.
        setNewPassword(setting, "Abcdef", "Abcdef");
        assertEquals("密码必须包含数字", ShadowToast.getTextOfLatestToast());
        setNewPassword(setting, "ABC789", "ABC789");
        assertEquals("密码必须包含小写字母", ShadowToast.getTextOfLatestToast());
        setNewPassword(setting, "abc789", "abc789");
        assertEquals("密码必须包含大写字母", ShadowToast.getTextOfLatestToast());
        // A valid password with a mismatched confirmation is refused too.
        setNewPassword(setting, NEW_PASSWORD, "Xyz780");
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        // None of the refused attempts closes the screen or changes the stored password hash.
        assertFalse(setting.isFinishing());
        assertEquals(MD5.getMD5(PASSWORD), SpUtils.getOldPassword());
    }

    @Test
    public void firstLoginNewPasswordOpensMainScreen() {
        // FIRST_LOGIN_USER is sent to the new-password screen instead of the main screen.
        LoginActivity login = logIn(FIRST_LOGIN_USER, PASSWORD);
        SettingNewPasswordActivity setting = next(login, SettingNewPasswordActivity.class);
        setNewPassword(setting, NEW_PASSWORD, NEW_PASSWORD);
        // Here the setting screen opens MainActivity itself, unlike the reset flow, where it only
        // returns a result.
        next(setting, MainActivity.class);
        assertTrue(setting.isFinishing());
        // the login screen under it closes too
        shadowOf(login).receiveResult(setting.getIntent(), shadowOf(setting).getResultCode(), shadowOf(setting).getResultIntent());
        assertTrue(login.isFinishing());

        // The old password is now refused at the server.
        assertLoginRefused(FIRST_LOGIN_USER, PASSWORD);
        next(logIn(FIRST_LOGIN_USER, NEW_PASSWORD), MainActivity.class); // no first-login screen again
    }

    /**
     * Logs in and opens the third bottom tab. It waits until the tab shows USER's work permit
     * number, so the user info has loaded before the reset entry is tapped.
     */
    private static ResetPasswordActivity openResetFromMeTab() {
        MainActivity main = logInToMain();
        ((ViewGroup) main.findViewById(R.id.tab_bar)).getChildAt(2).performClick();
        waitFor(() -> USER.equals(text(main, R.id.tv_work_permit_number)));
        click(root(main), R.id.layout_reset_pwd);
        return next(main, ResetPasswordActivity.class);
    }

    /**
     * Types both fields and taps OK without waiting, so callers poll or read the latest toast
     * afterwards.
     */
    private static void setNewPassword(Activity setting, String password, String confirmation) {
        type(setting, R.id.et_edit_new_password, password);
        type(setting, R.id.et_confirm_password, confirmation);
        click(root(setting), R.id.btn_ok);
    }

    /**
     * Tries a login on a new LoginActivity and waits for the wrong-credentials toast, after which
     * no activity may have been started.
     */
    private static void assertLoginRefused(String workId, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_work_code, workId);
        type(login, R.id.et_pswd, password);
        click(root(login), R.id.btn_login);
        // Only this exact toast text ends the wait; any other error toast does not satisfy it.
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).peekNextStartedActivity());
    }

    /**
     * The decor view holds the whole window, so click can find any id in the activity's content.
     */
    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /**
     * Returns null when the activity has no such view, so a poll on it keeps waiting instead of
     * throwing.
     */
    private static String text(Activity activity, int id) {
        TextView view = (TextView) activity.findViewById(id);
        return view == null ? null : view.getText().toString();
    }
}
