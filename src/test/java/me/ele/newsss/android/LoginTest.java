/*
 * Covers the login screen against the test server. A good login stores a token and the password's
 * MD5 as the old password and opens the three-tab main screen. Blank or whitespace-only fields and
 * a refused password show a toast and start nothing. A first-login account is sent to the
 * new-password screen. Each test starts logged out, because the base class resets the app before
 * it.
 */
package me.ele.newsss.android;

import android.os.Bundle;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import me.ele.newsss.AppTestCase;
import me.ele.newsss.MainActivity;
import me.ele.newsss.R;
import me.ele.newsss.android.me.SettingNewPasswordActivity;
import me.ele.newsss.base.BaseActivity;
import me.ele.newsss.util.MD5;
import me.ele.newsss.util.SpUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestCase {

    @Test
    public void loginOpensMainScreenAndKeepsTheSession() {
        MainActivity main = logInToMain();
        assertFalse(SpUtils.getToken().isEmpty());
        assertEquals(MD5.getMD5(PASSWORD), SpUtils.getOldPassword());
        assertEquals(3, ((android.view.ViewGroup) main.findViewById(R.id.tab_bar)).getChildCount());
    }

    @Test
    public void emptyFieldsAndRefusedLoginToastAndStayOnLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View root = login.getWindow().getDecorView();
        // Two spaces count as an empty work id, and the toast shows at once without waiting for a
        // reply.
        type(login, R.id.et_work_code, "  ");
        type(login, R.id.et_pswd, PASSWORD);
        click(root, R.id.btn_login);
        assertEquals("请输入工号", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_work_code, USER);
        type(login, R.id.et_pswd, " ");
        click(root, R.id.btn_login);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

        type(login, R.id.et_pswd, "Abc124");
        click(root, R.id.btn_login);
        // A refused login shows its toast only after the reply, so the test polls for it.
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertTrue(SpUtils.getToken() == null || SpUtils.getToken().isEmpty());
        assertFalse(login.isFinishing());
    }

    @Test
    public void firstLoginOpensNewPasswordScreen() {
        LoginActivity login = logIn(FIRST_LOGIN_USER, PASSWORD);
        SettingNewPasswordActivity setting = next(login, SettingNewPasswordActivity.class);
        Bundle data = setting.getIntent().getBundleExtra(BaseActivity.PARAM_INTENT);
        // The extras tell the new-password screen where it came from and for which work id.
        assertEquals("LoginActivity", data.getString("from"));
        assertEquals(FIRST_LOGIN_USER, data.getString("workId"));
        assertFalse(SpUtils.getToken().isEmpty());
        assertFalse(login.isFinishing());
    }
}
