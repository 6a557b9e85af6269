/*
 * Formats the week that contains a date as a day/month range, using the default locale's first day
 * of the week.
 */
package com.melnebex.tripmanager.utils;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    public static String getWeekPeriod(Date date) {

        Calendar calendarFrom = Calendar.getInstance(Locale.getDefault());
        calendarFrom.setTime(date);
        // Moves to the first day of the week that contains the date, as the default locale defines
        // that week.
        calendarFrom.set(Calendar.DAY_OF_WEEK, calendarFrom.getFirstDayOfWeek());
        // Pads the day and month to two digits by hand; MONTH is zero-based, hence the +1, so
        // month index 8 prints as 09. The year is never included.
        String from = (calendarFrom.get(Calendar.DAY_OF_MONTH) < 10 ? "0"+calendarFrom.get(Calendar.DAY_OF_MONTH):calendarFrom.get(Calendar.DAY_OF_MONTH))+"/"
                +((calendarFrom.get(Calendar.MONTH)+1) < 10 ? "0"+(calendarFrom.get(Calendar.MONTH)+1):(calendarFrom.get(Calendar.MONTH)+1));

        // add rolls over into the next month or year, so a week that crosses a month end gets the
        // correct end day and month.
        calendarFrom.add(Calendar.DAY_OF_WEEK, 6);

        String to = (calendarFrom.get(Calendar.DAY_OF_MONTH) < 10 ? "0"+calendarFrom.get(Calendar.DAY_OF_MONTH):calendarFrom.get(Calendar.DAY_OF_MONTH))+"/"
                +((calendarFrom.get(Calendar.MONTH)+1) < 10 ? "0"+(calendarFrom.get(Calendar.MONTH)+1):(calendarFrom.get(Calendar.MONTH)+1));


        return  from + " - " + to;
    }


}
