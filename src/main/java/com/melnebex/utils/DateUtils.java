/*
 * Formats dates for display and answers calendar questions, such as whether a day is today,
 * tomorrow or a weekday. The effective-start check reads a stored backend date string and parses
 * it through DateConverter. All of these methods use the default locale and time zone.
 */
package com.melnebex.utils;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;

import androidx.annotation.NonNull;

import com.melnebex.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    public static final String DAY_AND_MONTH = "dd/MM";

    /**
     * Any exception during formatting yields an empty string instead of propagating; with
     * DAY_AND_MONTH the result looks like "03/04 - 10/04".
     */
    public static String getDateIntervalFormatted(Date beginDate, Date endDate, String format) {
        try {
            return DateFormat.format(format, beginDate).toString() + " - " + DateFormat.format(format, endDate).toString();
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Get date like "12h40" <hour>h<minutes>
     *
     * @param calendar The date to be parsed
     * @return The parsed date
     */
    @NonNull
    public static String getAbsoluteDateHoursAndMinutes(Calendar calendar) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH'h'mm", Locale.getDefault());
        return simpleDateFormat.format(calendar.getTime());
    }

    /**
     * Return "Today" or "Tomorrow", if matching
     * Or name of the day otherwise
     *
     * @param context     App context
     * @param currentDate The current day
     * @param nextDate    Day to check relatively to current day
     * @return The parsed date
     */
    @NonNull
    public static String getRelativeDayOfWeekForNextAction(Context context, Date currentDate, Date nextDate) {
        Calendar currentCalendar = Calendar.getInstance(Locale.getDefault());
        Calendar nextCalendar = Calendar.getInstance(Locale.getDefault());
        currentCalendar.setTime(currentDate);
        nextCalendar.setTime(nextDate);

        // Day of year repeats every year, so the today test also compares the years.
        int currentDay = currentCalendar.get(Calendar.DAY_OF_YEAR);
        int nextDay = nextCalendar.get(Calendar.DAY_OF_YEAR);
        boolean sameYear = currentCalendar.get(Calendar.YEAR) == nextCalendar.get(Calendar.YEAR);
        // Tomorrow is computed on a clone so adding a day leaves currentCalendar unchanged and
        // rolls over month and year ends. The last day of a year maps to day 1 of the next year.
        Calendar tomorrowCalendar = (Calendar) currentCalendar.clone();
        tomorrowCalendar.add(Calendar.DAY_OF_YEAR, 1);

        if (sameYear && currentDay == nextDay) {
            return context.getString(R.string.date_today);
        } else if (tomorrowCalendar.get(Calendar.YEAR) == nextCalendar.get(Calendar.YEAR)
                && tomorrowCalendar.get(Calendar.DAY_OF_YEAR) == nextDay) {
            return context.getString(R.string.date_tomorrow);
        } else {
            // Every other date falls back to the full weekday name, including past dates and dates
            // more than a week ahead.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEEE", Locale.getDefault());
            return simpleDateFormat.format(nextDate);
        }
    }

    /**
     * False when no start date is stored. An unparseable value becomes the current time in
     * DateConverter, which is not after the later "now", so it also gives false.
     */
    public static boolean isStartEffectiveDateInFuture(Context context) {
        AppPreferencesUtils appPreferencesUtils = AppPreferencesUtils.getInstance(context);
        String startEffectiveDateString = appPreferencesUtils.getStartEffectiveDate();
        boolean isDateInFuture = false;
        if (!TextUtils.isEmpty(startEffectiveDateString)) {
            Date startEffectivDate = DateConverter.formatBackendFormat(startEffectiveDateString);
            if (startEffectivDate != null && startEffectivDate.after(Calendar.getInstance().getTime())) {
                isDateInFuture = true;
            }
        }

        return isDateInFuture;
    }


    /**
     * Saturday and Sunday are the only non-weekdays, whatever the locale's first day of week.
     */
    public static boolean isWeekDay(Calendar date) {
        int day = date.get(Calendar.DAY_OF_WEEK);
        return !(day == Calendar.SATURDAY || day == Calendar.SUNDAY);
    }
}
