/*
 * One score category's values over three periods: overall, current week, current month.
 */
package com.melnebex.drivekit.driverdata.synthesis

import java.io.Serializable

internal data class ScoresTimeRangeItemResponse(
    val overall: Double,
    val currentWeek: Double,
    val currentMonth: Double
): Serializable
