/*
 * Drives the online heartbeat under Robolectric. After logging in, the scheduled alarm is fired
 * and its service intent is run through OnlineService, and the test waits until the server holds
 * an online time for USER. It then logs out through the Me tab's confirm dialog and runs the
 * service again, expecting that time not to move.
 */
package me.ele.newsss.services;

import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import me.ele.newsss.AppTestCase;
import me.ele.newsss.MainActivity;
import me.ele.newsss.R;
import me.ele.newsss.android.LoginActivity;
import me.ele.newsss.manager.OnlineManager;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class OnlineServiceTest extends AppTestCase {

    @Test
    public void heartbeatReportsTheUserOnlineOnlyWhileLoggedIn() {
        MainActivity main = logInToMain();
        // Fails here if logging in scheduled no alarm.
        Intent intent = fireAlarm();
        assertEquals(OnlineService.class.getName(), intent.getComponent().getClassName());
        // The -1 default makes a missing ACTION extra fail the check rather than match.
        assertEquals(OnlineManager.INTENT_START, intent.getIntExtra(OnlineManager.ACTION, -1));
        // Flags 0 and start id 1 are passed to onStartCommand.
        Robolectric.buildService(OnlineService.class, intent).create().startCommand(0, 1);
        // Polls rather than asserting at once, so the report may land a little after the command
        // returns.
        waitFor(() -> server.lastOnline(USER) != null);
        // Kept so the post-logout run can be compared against it.
        Long online = server.lastOnline(USER);

        // log out on the Me tab; the alarm still fires until the app leaves the foreground
        ((ViewGroup) main.findViewById(R.id.tab_bar)).getChildAt(2).performClick();
        // Runs work posted by the tab click before the logout button is looked up.
        shadowOf(getMainLooper()).idle();
        click(main.getWindow().getDecorView(), R.id.btn_logout);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        next(main, LoginActivity.class);
        // Fires the alarm again, which also asserts it is still scheduled after logout. It then
        // calls onHandleIntent directly with the first intent, so the same start request runs
        // while logged out.
        Robolectric.buildService(OnlineService.class, fireAlarm()).create().get().onHandleIntent(intent);
        // An unchanged value means the logged-out run recorded no new online time.
        assertEquals(online, server.lastOnline(USER));
    }

    /** Fires the app's scheduled alarm and returns the service intent its PendingIntent started. */
    private static Intent fireAlarm() {
        Context app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Peeking leaves the alarm in the schedule, so a later call can fire it again.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertNotNull("no alarm scheduled", alarm);
        alarms.fireAlarm(alarm);
        // Takes the oldest started-service intent off the shadow's queue, so each call sees a
        // fresh one.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull(started);
        return started;
    }
}
