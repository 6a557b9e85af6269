/*
 * Holds a driver's trip totals and counts of periods, and turns the active periods into
 * whole-number percentages.
 */
package com.melnebex.drivekit.driverdata.driverprofile

import com.melnebex.drivekit.core.common.DKDay
import com.melnebex.drivekit.core.common.DKTime
import kotlin.math.roundToInt

/**
 * Driver statistics information.
 *
 */
data class DKDriverStatistics(
    val tripsNumber: Int,
    val totalDistance: Int,
    val totalDuration: Int,
    val weekNumber: Int,
    val activeWeekNumber: Int,
    val monthNumber: Int,
    val activeMonthNumber: Int,
    val peakTime: DKTime,
    val peakDay: DKDay
) {
    /**
     * Divides as Double and rounds to nearest. For example, 5 active of 12 months gives 41.67,
     * which rounds to 42. A monthNumber of 0 with activeMonthNumber 0 gives NaN, which roundToInt
     * rejects with an exception.
     */
    val activeMonthPercentage: Int
        get() = (activeMonthNumber.toDouble() / monthNumber.toDouble() * 100.0).roundToInt()
    /**
     * Follows the same rule per week, so 3 active of 4 weeks gives 75.
     */
    val activeWeekPercentage: Int
        get() = (activeWeekNumber.toDouble() / weekNumber.toDouble() * 100.0).roundToInt()
}
