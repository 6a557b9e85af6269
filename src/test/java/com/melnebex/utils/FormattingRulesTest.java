/*
 * Pins the output of the duration, distance, number, string and week-period helpers under the
 * French locale. Each test runs with the default locale set to France and restored afterwards.
 * That way the decimal comma and the Monday-first week hold whatever the machine's own locale is.
 */
package com.melnebex.utils;

import static org.junit.Assert.assertEquals;

import com.melnebex.tripmanager.utils.DateUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.Calendar;
import java.util.Locale;

public class FormattingRulesTest {
    /**
     * Default locale before each test, put back in restoreLocale so later tests in the same JVM
     * keep their locale.
     */
    private Locale saved;

    @Before
    public void setLocale() {
        saved = Locale.getDefault();
        Locale.setDefault(Locale.FRANCE);
    }

    @After
    public void restoreLocale() {
        Locale.setDefault(saved);
    }

    @Test
    public void durationsWithAndWithoutFormatAndCeil() {
        // 3725 s is 1 h 2 min 5 s. The clock form truncates it to 01:02, while the ceil form
        // rounds the leftover seconds up to 1h03. Likewise 61 s with ceil gives 2 min, and 59 s in
        // clock form shows 00:00.
        assertEquals("01:02", Utils.convertSecondeToString(3725, true, false));
        assertEquals("1h03", Utils.convertSecondeToString(3725, false, true));
        assertEquals("5 min", Utils.convertSecondeToString(300, false, false));
        assertEquals("2 min", Utils.convertSecondeToString(61, false, true));
        assertEquals("00:00", Utils.convertSecondeToString(59, true, false));
        assertEquals("2h00", Utils.convertSecondeToString(7200, false, false));
    }

    @Test
    public void tripDistanceKeepsOneDecimalBelowHundredKmAndRoundsUpAbove() {
        // Input is in metres. 8260 m is 8.26 km, shown with one decimal and a French comma. A
        // whole 8000 m drops the decimal. 123400 m is over 100 km, so 123.4 is rounded up to 124.
        assertEquals("8,3", DistanceUtils.formatTripDistance(8260));
        assertEquals("8", DistanceUtils.formatTripDistance(8000));
        assertEquals("124", DistanceUtils.formatTripDistance(123400));
    }

    @Test
    public void numbersAndSubstrings() {
        // A whole double prints without decimals, while a fraction keeps a dot even under the
        // French locale. A substring end past the length returns the whole string.
        assertEquals("3", StringUtils.formatNumber(3.0));
        assertEquals("2.5", StringUtils.formatNumber(2.5f));
        assertEquals("abc", StringUtils.substring("abc", 0, 10));
        assertEquals("Paris", Utils.capitalizeFirstLetter("paris"));
    }

    @Test
    public void weekPeriodSpansTheMonthEnd() {
        // The calendar is created after setLocale has run, so its first day of the week is the
        // French one.
        Calendar calendar = Calendar.getInstance();
        calendar.set(2024, Calendar.JANUARY, 31);
        // French weeks start on Monday: Monday 29 January to Sunday 4 February
        assertEquals("29/01 - 04/02", DateUtils.getWeekPeriod(calendar.getTime()));
    }
}
