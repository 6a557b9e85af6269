/*
 * Converts backend timestamp strings, trip times and durations into dates and display strings.
 * Parsing failures fall back to the current time instead of null. Both duration helpers round
 * seconds up to whole minutes with the same arithmetic.
 */
package com.melnebex.utils;

import android.text.TextUtils;
import android.util.Log;

import com.melnebex.tripmanager.model.itinerary.BaseTrip;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateConverter {

    /**
     * Expects milliseconds and a numeric zone offset, such as +0100, after the seconds.
     */
    public static final DateFormat backendDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.getDefault());

    /**
     * Subtracts the duration, taken as seconds, from the end date; the int cast drops fractions,
     * so a duration of 90.7 moves back 90 seconds.
     */
    public static Date calculateStartDate(BaseTrip trip) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(trip.getEndDate());
        calendar.add(Calendar.SECOND, (int) (-1 * trip.getDuration()));
        return calendar.getTime();
    }

    /**
     * Null, empty or unparseable input all return the current time, so callers never get null but
     * can get "now" for bad input.
     */
    public static Date formatBackendFormat(String date) {
        Date parsedDate = Calendar.getInstance().getTime();
        try {
            if (!TextUtils.isEmpty(date)) {
                parsedDate = backendDateFormat.parse(date);
            }
        } catch (ParseException e) {
            Log.e("MelneBex", "Could not parse date : " + date);
        }
        return parsedDate;
    }

    public static String formattedDateDayMonthYear(String date) {
        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
        return dateFormat.format(formatBackendFormat(date));
    }

    /**
     * Rounds seconds up to whole minutes, then prints minutes up to 60 and hours with zero-padded
     * minutes above that; 3725 s becomes 63 minutes, shown as "1h03", while 3600 s stays "60 min".
     */
    public static String convertTripDuration(double tripDuration) {
        int calculTime;
        String duration;
        if (tripDuration % 60 > 0) {
            calculTime = (int) (tripDuration / 60);
            calculTime = (calculTime * 60) + 60;
        } else
            calculTime = ((int) (tripDuration / 60)) * 60;

        int time = (int) (calculTime / 60.);
        if (time > 60) {
            int minutes = time % 60;
            String minutesString;
            if (minutes < 10) {
                minutesString = "0" + minutes;
            } else {
                minutesString = String.valueOf(minutes);
            }

            duration = (time / 60) + "h" + minutesString;
        } else {
            duration = time + " min";
        }
        return duration;
    }

    /**
     * Returns seconds, not minutes, rounded up to the next multiple of 60: 61 gives 120, and 120
     * stays 120.
     */
    public static int ceilTripDuration(double tripDuration) {
        int calculTime;
        if (tripDuration % 60 > 0) {
            calculTime = (int) (tripDuration / 60);
            calculTime = (calculTime * 60) + 60;
        } else
            calculTime = ((int) (tripDuration / 60)) * 60;

        return calculTime;
    }
}
