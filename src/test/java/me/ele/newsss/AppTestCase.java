package me.ele.newsss;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import de.greenrobot.event.EventBus;
import me.ele.newsss.android.LoginActivity;
import me.ele.newsss.manager.UserManager;
import me.ele.newsss.util.SpUtils;
import newsserver.NewsServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the stand-in server (stubs/), started once on a free
 * port; every test starts from the seed and a logged-out app.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    public static final String USER = "10001";
    public static final String FIRST_LOGIN_USER = "10002";
    public static final String PASSWORD = "Abc123";

    protected static NewsServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = NewsServer.start(0);
            System.setProperty("newsss.base_url", server.baseUrl());
        }
    }

    @Before
    public void resetApp() throws Exception {
        server.reset();
        // a fresh EventBus, so no screen of an earlier test receives this test's events
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        UserManager.clear();
        SpUtils.setUserInfo(null);
        SpUtils.setOldPassword("");
        SpUtils.saveSectionList(null);
    }

    /** Idles the main looper until the condition holds (loaders and callbacks run on other threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not reached");
    }

    /** Waits for the activity to start another one and starts it as the system would. */
    public static <T extends Activity> T next(Activity from, Class<T> cls) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent.getComponent());
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void click(View root, int id) {
        View view = root.findViewById(id);
        assertNotNull(view);
        view.performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** Logs in through the login screen; returns it once it has started the next screen. */
    public static LoginActivity logIn(String workId, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_work_code, workId);
        type(login, R.id.et_pswd, password);
        click(login.getWindow().getDecorView(), R.id.btn_login);
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return login;
    }

    /** A success reply whose reinfo holds no list. */
    public static final String NO_LIST = "{\"recode\":\"API0000\",\"reinfo\":{\"Msg\":\"success\"}}";

    /** Runs the steps with the app pointed at a server that gives every call this reply. */
    public static void withReply(String reply, Runnable steps) throws IOException {
        HttpServer other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        other.createContext("/", ex -> {
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        other.start();
        String baseUrl = System.getProperty("newsss.base_url");
        System.setProperty("newsss.base_url", "http://127.0.0.1:" + other.getAddress().getPort() + "/api/client/");
        try {
            steps.run();
        } finally {
            System.setProperty("newsss.base_url", baseUrl);
            other.stop(0);
        }
    }

    /** Logs the seed user in and opens the main screen. */
    public static MainActivity logInToMain() {
        return next(logIn(USER, PASSWORD), MainActivity.class);
    }
}
