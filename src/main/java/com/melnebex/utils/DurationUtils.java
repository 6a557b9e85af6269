/*
 * Formats a duration in seconds for the financial report, rounding up to whole minutes.
 */
package com.melnebex.utils;

import android.content.Context;

import com.melnebex.R;

public class DurationUtils {
    public static String formatFinancialReportDuration(Context context, float seconds, boolean isForeSelectedDate) {
        String duration;
        // Zero seconds shows nothing when isForeSelectedDate is true; in any other case zero shows
        // "0" plus the minute label.
        if (seconds == 0f && isForeSelectedDate ){
            duration = "";
        } else {
            // For 3725 s, sec is 5 and time is 62, bumped to 63 and shown as 1, the hour label,
            // then "03"; exactly 60 minutes stays in the minute form.
            int sec = (int) (seconds % 60.f);
            int time = (int) (seconds / 60.f);

            if (sec > 0){
                time++;
            }

            if (time > 60) {
                int minutes = time % 60;
                String minutesString;
                if (minutes < 10) {
                    minutesString = "0" + minutes;
                } else {
                    minutesString = String.valueOf(minutes);
                }
                duration = (time / 60) + context.getString(R.string.hour_short) + minutesString ;
            } else {
                duration = time + " " + context.getString(R.string.minute_short);
            }
        }
        return duration;
    }
}
