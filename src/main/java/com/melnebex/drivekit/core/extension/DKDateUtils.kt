/*
 * Date helpers that work in the device time zone. removeTime gives local midnight, startingFrom
 * moves to January 1 at midnight for YEAR, and toDriveKitBackendFormat produces the backend
 * timestamp string.
 */
package com.melnebex.drivekit.core.extension

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object DKDateUtils {

    @JvmStatic
    fun removeTime(date: Date): Date = Calendar.getInstance().apply {
        time = date
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }.time

    @JvmStatic
    fun startingFrom(date: Date, field: CalendarField): Date = Calendar.getInstance().apply {
        time = removeTime(date)
        when (field) {
            CalendarField.YEAR -> set(Calendar.DAY_OF_YEAR, 1)
        }
    }.time

    /**
     * Locale.US keeps the digits ASCII, and the Z pattern letter writes the zone offset in a form
     * such as +0200.
     */
    @JvmStatic
    fun toDriveKitBackendFormat(date: Date): String =
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).format(date)
}

fun Date.toDriveKitBackendFormat(): String = DKDateUtils.toDriveKitBackendFormat(this)
