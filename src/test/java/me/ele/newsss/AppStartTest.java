/*
 * Checks the app's start and stop cycle end to end under Robolectric. Logging in and opening the
 * main screen fetches the subscription list and schedules one alarm. Stopping the last screen
 * uploads the local order to the server and cancels the alarm, and coming back fetches the list
 * again and reschedules. The helpers read the alarm manager's shadow and the ids of the manager's
 * subscription list, which localIds reports as null when there is none.
 */
package me.ele.newsss;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import me.ele.newsss.android.LoginActivity;
import me.ele.newsss.manager.SectionManager;
import me.ele.newsss.model.SectionSubListResult.SectionSubListReinfo.SectionSub;
import me.ele.newsss.services.OnlineService;
import me.ele.newsss.util.SpUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AppStartTest extends AppTestCase {

    @Test
    public void foregroundFetchesListAndStartsAlarm_lastStopUploadsListAndCancelsAlarm() {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        assertTrue(alarms().getScheduledAlarms().isEmpty()); // logged out: no heartbeat
        type(login.get(), R.id.et_work_code, USER);
        type(login.get(), R.id.et_pswd, PASSWORD);
        click(login.get().getWindow().getDecorView(), R.id.btn_login);
        // Login starts the main screen by intent; the test builds it from that intent, then
        // finishes the login screen so only the main screen remains.
        waitFor(() -> shadowOf(login.get()).peekNextStartedActivity() != null);
        ActivityController<MainActivity> main =
                Robolectric.buildActivity(MainActivity.class, shadowOf(login.get()).getNextStartedActivity()).setup();
        login.pause().stop().destroy();
        waitFor(() -> Arrays.asList(11, 21).equals(localIds()));
        assertEquals(1, alarms().getScheduledAlarms().size());

        // the user moves 21 to the top (as MyRecordActivity does), then leaves the app
        List<SectionSub> subs = SectionManager.getInstance().getSectionSubList();
        // Reversing the manager's own list and setting it back makes the local order 21, 11, which
        // the stop must send to the server.
        Collections.reverse(subs);
        SectionManager.getInstance().setSectionSubList(subs);
        main.pause().stop();
        waitFor(() -> Arrays.asList(21, 11).equals(server.subscriptionIds(USER)));
        assertTrue(alarms().getScheduledAlarms().isEmpty());

        // back in the foreground, the stored copy (lost here) is fetched again and the alarm set
        SpUtils.setSectionSubList(null);
        // Clearing the stored copy must also empty what the manager reports, or the refetch below
        // would prove nothing.
        assertNull(localIds());
        main.restart().resume();
        waitFor(() -> Arrays.asList(21, 11).equals(localIds()));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        // 2 * 60 * 1000 is a two-minute repeat interval in milliseconds.
        assertEquals(2 * 60 * 1000, alarm.getIntervalMs());
        Intent service = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(OnlineService.class.getName(), service.getComponent().getClassName());
    }

    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    private static List<Integer> localIds() {
        List<SectionSub> subs = SectionManager.getInstance().getSectionSubList();
        if (subs == null) {
            return null;
        }
        List<Integer> ids = new ArrayList<>();
        for (SectionSub sub : subs) {
            ids.add(sub.id);
        }
        return ids;
    }
}
