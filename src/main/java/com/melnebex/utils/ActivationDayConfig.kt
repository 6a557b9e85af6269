/*
 * Holds one day's working-hours setting: the day, its trip status, and the slot's start and end
 * times.
 */
package com.melnebex.utils

import com.melnebex.drivekit.core.common.DKDay
import com.melnebex.drivekit.tripanalysis.service.workinghours.DKWorkingHoursTimeSlotStatus

internal data class ActivationDayConfig(
    val day: DKDay,
    val tripStatus: DKWorkingHoursTimeSlotStatus,
    val startTime: Double,
    val endTime: Double
)
