/*
 * Converts dp to pixels by screen density, adding 0.5 before truncating so the result rounds: 3 dp
 * at density 1.5 gives 4.5 + 0.5, so 5 px.
 */
package me.ele.newsss.util;

import android.content.Context;

import me.ele.newsss.AppContext;

public class DensityUtil {

    public static int dip2px(float dpValue) {
        return dip2px(AppContext.getInstance(), dpValue);
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
