package com.melnebex.drivekit.tripanalysis.service.workinghours

import com.melnebex.drivekit.core.common.DKDay
import java.io.Serializable

/**
 * The driver's working hours: each day's slot is inside hours, the rest of the day outside hours.
 * Times are in hours, 8.5 for 08:30.
 */
data class DKWorkingHours(
    val enable: Boolean,
    val insideHours: DKWorkingHoursTimeSlotStatus,
    val outsideHours: DKWorkingHoursTimeSlotStatus,
    val dayConfiguration: List<DKWorkingHoursDayConfiguration>
) : Serializable

data class DKWorkingHoursDayConfiguration(
    val day: DKDay,
    val entireDayOff: Boolean,
    val reverse: Boolean,
    val startTime: Double?,
    val endTime: Double?
) : Serializable

/**
 * How trips in a time slot are recorded: not at all, or tagged business or personal.
 */
enum class DKWorkingHoursTimeSlotStatus {
    DISABLED, BUSINESS, PERSONAL
}

enum class SyncWorkingHoursStatus {
    SUCCESS, FAILED_TO_SYNC_CACHE_ONLY
}

enum class UpdateWorkingHoursStatus {
    SUCCESS, FAILED, INVALID_DAY_OF_WEEK, INVALID_START_OR_END_TIME, START_TIME_GREATER_THAN_END_TIME,
    DUPLICATED_DAY, INVALID_DAY_COUNT
}

interface SyncWorkingHoursQueryListener {
    fun onResponse(status: SyncWorkingHoursStatus, workingHours: DKWorkingHours?)
}
