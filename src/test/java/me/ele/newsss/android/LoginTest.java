package me.ele.newsss.android;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import me.ele.newsss.AppTestCase;
import me.ele.newsss.MainActivity;
import me.ele.newsss.R;
import me.ele.newsss.android.me.SettingNewPasswordActivity;
import me.ele.newsss.util.MD5;
import me.ele.newsss.util.SpUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LoginTest extends AppTestCase {

    @Test
    public void loginOpensMainScreenAndKeepsTheSession() {
        MainActivity main = logInToMain();
        assertFalse(SpUtils.getToken().isEmpty());
        assertEquals(MD5.getMD5(PASSWORD), SpUtils.getOldPassword());
        assertEquals(3, ((android.view.ViewGroup) main.findViewById(R.id.tab_bar)).getChildCount());
    }
}
