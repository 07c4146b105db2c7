/*
 * Resolves colors and the context through the application instance, and reads an activity's screen
 * width in pixels.
 */
package me.ele.newsss.util;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;

import me.ele.newsss.AppContext;

public class UIUtils {

    public static Context getContext() {
        return AppContext.getInstance();
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(getContext(), resId);
    }

    public static int getWindowsWidth(Activity activity) {
        // Follows the current orientation, so the value changes on rotation.
        return activity.getResources().getDisplayMetrics().widthPixels;
    }
}
