/*
 * Converts dp to whole pixels by the screen density, rounding: 10dp at density 1.5 gives 15.
 */
package com.priratra.xiangmei.eat.util;

import android.content.Context;

public class UIUtil {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
