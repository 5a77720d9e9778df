/*
 * Converts dp or sp to whole pixels by scaling and rounding; for example, 16dp at density 2.75
 * gives 44.
 */
package com.priratra.xiangmei.eat.tagview;

import android.content.Context;

public class Utils {

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int spToPx(Context context, float sp) {
        return Math.round(sp * context.getResources().getDisplayMetrics().scaledDensity);
    }
}
