/*
 * Holds driver statistics as received and converts them into DKDriverStatistics, turning the peak
 * hour text into a DKTime and the peak day text into a DKDay.
 */
package com.melnebex.drivekit.driverdata.driverprofile

import com.melnebex.drivekit.core.common.DKDay
import com.melnebex.drivekit.core.common.DKTime

internal data class DriverStatisticsResponse(
    val tripsNumber: Int,
    val totalDistance: Int,
    val totalDuration: Int,
    val week: Int,
    val activeWeek: Int,
    val month: Int,
    val activeMonth: Int,
    val peakHour: String,
    val peakDay: String
) {

    private fun transformToDay(peakDay: String): DKDay {
        return DKDay.getDKDay(peakDay)
    }

    fun toDriverStatistics(): DKDriverStatistics {
        val splitted = peakHour.split(":")
        // A value such as "14:30" splits into two parts and becomes DKTime(14, 30); anything
        // without exactly one colon falls back to DKTime(0, 0).
        val dkTime = if(splitted.size == 2) DKTime(splitted[0].toInt(), splitted[1].toInt()) else DKTime(0, 0)
        return DKDriverStatistics(tripsNumber, totalDistance, totalDuration, week, activeWeek, month, activeMonth, dkTime, transformToDay(peakDay))
    }
}
