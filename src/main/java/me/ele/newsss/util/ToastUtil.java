/*
 * Shows a short toast from a string resource or from text through the application context, so
 * callers need no Context.
 */
package me.ele.newsss.util;

import android.widget.Toast;

import me.ele.newsss.AppContext;

public class ToastUtil {

    public static void toast(int resId) {
        Toast.makeText(AppContext.getInstance(), resId, Toast.LENGTH_SHORT).show();
    }

    public static void toast(String msg) {
        Toast.makeText(AppContext.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }
}
