/*
 * Converts dp to rounded pixels by system density; 10 dp at density 2.75 gives 27.5, rounded to
 * 28.
 */
package com.melnebex.utils;

import android.content.res.Resources;

public class MeasureUtils {

    public static int convertDpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
