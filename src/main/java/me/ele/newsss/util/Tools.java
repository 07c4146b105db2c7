/*
 * Static helpers for network state, null-safe strings, external storage, text views and today's
 * date.
 */
package me.ele.newsss.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.widget.TextView;

import java.util.Calendar;

public class Tools {

    /**
     * 是否有可用网络
     */
    public static boolean isConnectNet(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when no network is active, which gives false.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * True for null and "" only: spaces count as text.
     */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static String trim(String s) {
        // Null gives "", so callers always get a non-null string.
        return s == null ? "" : s.trim();
    }

    public static boolean isHasSDCard() {
        // True only while fully mounted; a read-only card gives false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * A null text shows as empty.
     */
    public static void setTextSafe(TextView textView, String text) {
        textView.setText(text == null ? "" : text);
    }

    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * Zero-based, as DatePickerDialog takes it.
     */
    public static int getCurrentMonth() {
        return Calendar.getInstance().get(Calendar.MONTH);
    }

    public static int getCurrentDay() {
        // Each getter reads its own Calendar, in the device's default time zone.
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 字符个数, null 为 0
     */
    public static int calculateStringLength(String s) {
        // Counts UTF-16 units, so an emoji outside the basic plane counts as 2.
        return s == null ? 0 : s.length();
    }
}
