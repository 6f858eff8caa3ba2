/*
 * Static helpers for the display density and Build fields. dip2px adds 0.5 before truncating, so
 * it rounds: 3dp at density 1.5 gives 4.5 + 0.5 = 5px.
 */
package com.bratanor.library.cqx.utils;

import android.content.Context;
import android.os.Build;

public final class DensityUtils {

    private DensityUtils() {
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Device maker, e.g. "Xiaomi". */
    public static String getIndustrial() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }
}
