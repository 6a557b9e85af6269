/*
 * Weekday enum with conversions to and from java.util.Calendar day numbers and from uppercase day
 * names.
 */
package com.melnebex.drivekit.core.common

import java.util.Calendar

enum class DKDay {
    MONDAY,
    TUESDAY,
    WEDNESDAY,
    THURSDAY,
    FRIDAY,
    SATURDAY,
    SUNDAY;

    val value: String
        get() = toString()

    companion object {
        // Calendar numbers run from Sunday = 1 to Saturday = 7, so 2 gives MONDAY. Any other
        // number, such as 0 or 8, also falls back to MONDAY.
        fun getDKDay(dayOfWeek: Int): DKDay {
            return when (dayOfWeek) {
                1 -> SUNDAY
                2 -> MONDAY
                3 -> TUESDAY
                4 -> WEDNESDAY
                5 -> THURSDAY
                6 -> FRIDAY
                7 -> SATURDAY
                else -> MONDAY
            }
        }

        // Only exact uppercase names match. Lowercase or unknown text such as "monday" falls back
        // to MONDAY.
        fun getDKDay(day: String): DKDay {
            return when (day) {
                "SUNDAY" -> SUNDAY
                "MONDAY" -> MONDAY
                "TUESDAY" -> TUESDAY
                "WEDNESDAY" -> WEDNESDAY
                "THURSDAY" -> THURSDAY
                "FRIDAY" -> FRIDAY
                "SATURDAY" -> SATURDAY
                else -> MONDAY
            }
        }

        // Inverse of the numeric getDKDay, so SUNDAY gives 1 and maps back to SUNDAY. As a
        // companion member extension, callers need the companion in scope or an import of it.
        fun DKDay.toCalendarDay(): Int = when (this) {
            MONDAY -> Calendar.MONDAY
            TUESDAY -> Calendar.TUESDAY
            WEDNESDAY -> Calendar.WEDNESDAY
            THURSDAY -> Calendar.THURSDAY
            FRIDAY -> Calendar.FRIDAY
            SATURDAY -> Calendar.SATURDAY
            SUNDAY -> Calendar.SUNDAY
        }
    }
}
