/*
 * Schedules a repeating wakeup alarm that starts OnlineService, but only while a login token
 * exists. setup must run before start or stop, because both use the AlarmManager and PendingIntent
 * it builds. The Context is kept in a static field shared by the single instance.
 */
package me.ele.newsss.manager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import me.ele.newsss.services.OnlineService;

public class OnlineManager {
    private AlarmManager alarmManager;
    private PendingIntent pendingIntent;
    private static Context sContext;

    private static OnlineManager manager = new OnlineManager();

    public final static String ACTION = "action";

    public final static int INTENT_START = 0;
    public final static int INTENT_STOP = 1;

    private OnlineManager() {

    }

    public static OnlineManager getManager() {
        return manager;
    }

    public void setup(final Context context) {
        sContext = context;
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(sContext, OnlineService.class);//启动service
        intent.putExtra(ACTION,INTENT_START);
        // FLAG_UPDATE_CURRENT reuses the PendingIntent for request code 0, so cancel in stop
        // matches the one that start scheduled.
        pendingIntent = PendingIntent.getService(sContext, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public void start() {
        if (UserManager.getInstance().isLogin()) { // 登陆后才能启动
            // A trigger time of 0 is already past, so the first run fires at once; it then repeats
            // every 1000*60*2 = 120000 ms.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, 0, 1000 * 60 * 2, pendingIntent);
        }
    }

    public void stop() {
        alarmManager.cancel(pendingIntent);
    }


}
