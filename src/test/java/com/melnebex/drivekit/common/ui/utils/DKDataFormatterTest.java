/*
 * Checks the French-locale output of the distance, duration and date formatters. setUp switches
 * the default locale to France for each test, and tearDown restores the previous locale, so other
 * tests aren't affected. The km and duration helpers turn the formatter's result into a single
 * string with FormatTypeKt.
 */
package com.melnebex.drivekit.common.ui.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.melnebex.drivekit.common.ui.extension.DKDateUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class DKDataFormatterTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final DKDataFormatter formatter = DKDataFormatter.INSTANCE;
    /**
     * Saved in setUp, so tearDown can put it back.
     */
    private Locale defaultLocale;

    @Before
    public void setUp() {
        defaultLocale = Locale.getDefault();
        // The French locale gives the comma in "5,4 km", the "j" for days and the French month and
        // day names.
        Locale.setDefault(Locale.FRANCE);
    }

    @After
    public void tearDown() {
        Locale.setDefault(defaultLocale);
    }

    private String km(double meters) {
        // The true flag adds the unit. With false, 12300 m gives "12" without " km".
        return FormatTypeKt.convertToString(formatter.formatMeterDistanceInKm(context, meters, true));
    }

    private String duration(double seconds) {
        return FormatTypeKt.convertToString(formatter.formatDuration(context, seconds));
    }

    @Test
    public void distancesKeepOneDecimalUnderTenKilometresAndRoundHalfUp() {
        // One decimal is kept below 10 km, and a trailing ",0" is dropped. 9960 m rounds to 10 km,
        // and from 10 km on the value is whole: 12500 m rounds half up to 13, while 12499 m gives
        // 12.
        assertEquals("5,4 km", km(5430));
        assertEquals("5 km", km(5000));
        assertEquals("10 km", km(9960));
        assertEquals("13 km", km(12500));
        assertEquals("12 km", km(12499));
        assertEquals("12", FormatTypeKt.convertToString(formatter.formatMeterDistanceInKm(context, 12300, false)));
        assertEquals("850 m", FormatTypeKt.convertToString(formatter.getMeterDistanceFormat(context, 849.2)));
        assertEquals("1 km", FormatTypeKt.convertToString(formatter.getMeterDistanceFormat(context, 1000)));
        // Rounds up to the next multiple of the step: 12300 with a step of 10000 gives 20000,
        // while an exact 10000 stays as it is.
        assertEquals(20000L, formatter.ceilDistance(12300, 10000));
        assertEquals(10000L, formatter.ceilDistance(10000, 10000));
    }

    @Test
    public void durationsGoFromSecondsToDaysRoundingUp() {
        // Durations round up to the unit shown: 44.2 s gives 45 s and 61 s gives 2 min. 3900 s
        // gives "1 h 05", and 90000 s gives "1 j 1 h", or "25 h" when HOUR is the largest unit.
        assertEquals("45 s", duration(44.2));
        assertEquals("2 min", duration(61));
        assertEquals("1 h", duration(3600));
        assertEquals("1 h 05", duration(3900));
        assertEquals("1 j 1 h", duration(90000));
        assertEquals("2 j", duration(172800));
        assertEquals("25 h", FormatTypeKt.convertToString(formatter.formatDuration(context, 90000, DurationUnit.HOUR)));
        // Same rounding up as ceilDistance: 601 with a step of 600 gives 1200.
        assertEquals(1200.0, formatter.ceilDuration(601, 600), 0.0);
        assertEquals(600.0, formatter.ceilDuration(600, 600), 0.0);
    }

    @Test
    public void datesFollowTheirPattern() {
        // Calendar months start at zero, hence Calendar.MARCH. The date is Tuesday 5 March 2024 at
        // 08:07.
        Date date = new GregorianCalendar(2024, Calendar.MARCH, 5, 8, 7).getTime();
        assertEquals("08h07", DKDateUtils.formatDate(date, DKDatePattern.HOUR_MINUTE_LETTER));
        assertEquals("05/03/2024", DKDateUtils.formatDate(date, DKDatePattern.STANDARD_DATE));
        assertEquals("mars 2024", DKDateUtils.formatDate(date, DKDatePattern.MONTH_YEAR));
        assertEquals("mardi 5 mars", DKDateUtils.formatDate(date, DKDatePattern.WEEK_LETTER));
    }
}
