/*
 * Static counterparts of app.util3.DisplayUtils' dp and sp conversions, taking double sizes.
 */
package com.ll100.leaf.util;

import android.content.Context;

/**
 * Converts density-independent and scale-independent sizes to pixels for the screen of the given
 * context, rounded to the nearest pixel.
 */
public class DisplayUtils {
    public static int dp2px(Context context, double dp) {
        // Math.round on a double returns a long, hence the int cast. At density 2.75, 10 dp is
        // 27.5 and rounds to 28.
        return (int) Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int sp2px(Context context, double sp) {
        // scaledDensity includes the user's font-size setting, so sp values grow with it.
        return (int) Math.round(sp * context.getResources().getDisplayMetrics().scaledDensity);
    }
}
