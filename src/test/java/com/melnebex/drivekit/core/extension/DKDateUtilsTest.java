/*
 * Plain JUnit test, with no Robolectric, of cutting a date to the start of its day or year and of
 * the backend date string.
 */
package com.melnebex.drivekit.core.extension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DKDateUtilsTest {

    @Test
    public void datesAreCutToTheirDayOrYearAndWrittenInTheBackendFormat() {
        Date date = new GregorianCalendar(2024, Calendar.MARCH, 15, 13, 45, 12).getTime();
        assertEquals(new GregorianCalendar(2024, Calendar.MARCH, 15).getTime(), DKDateUtils.removeTime(date));
        assertEquals(new GregorianCalendar(2024, Calendar.JANUARY, 1).getTime(), DKDateUtils.startingFrom(date, CalendarField.YEAR));
        String formatted = DKDateUtils.toDriveKitBackendFormat(date);
        // The offset depends on the default time zone, so the pattern accepts any sign and four
        // digits, and the milliseconds are always 000 for this date.
        assertTrue(formatted, formatted.matches("2024-03-15T13:45:12\\.000[+-]\\d{4}"));
    }
}
