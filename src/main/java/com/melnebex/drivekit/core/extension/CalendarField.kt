/*
 * Calendar fields that DKDateUtils.startingFrom can reset to; YEAR is the only one.
 */
package com.melnebex.drivekit.core.extension

enum class CalendarField {
    YEAR
}
