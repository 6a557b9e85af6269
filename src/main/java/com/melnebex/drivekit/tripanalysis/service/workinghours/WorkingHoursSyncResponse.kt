package com.melnebex.drivekit.tripanalysis.service.workinghours

import java.io.Serializable

/**
 * Working hours as the server sends them: day is a Calendar day of week, the slot statuses are
 * DKWorkingHoursTimeSlotStatus names.
 */
data class WorkingHoursSyncResponse(
    val enable: Boolean,
    val insideHours: String,
    val outsideHours: String,
    val dayConfiguration: List<WorkingHoursDayResponse>
) : Serializable

data class WorkingHoursDayResponse(
    val day: Int,
    val entireDayOff: Boolean,
    val reverse: Boolean?,
    val startTime: Double?,
    val endTime: Double?
) : Serializable

data class WorkingHoursUpdateErrorResponse(val code: Int) : Serializable
