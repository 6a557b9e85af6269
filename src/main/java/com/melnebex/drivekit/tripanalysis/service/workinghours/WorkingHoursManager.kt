package com.melnebex.drivekit.tripanalysis.service.workinghours

import com.melnebex.drivekit.core.DriveKitSharedPreferencesUtils
import com.melnebex.drivekit.core.common.DKDay
import com.melnebex.drivekit.tripanalysis.entity.LogbookType
import java.util.Calendar

/**
 * Reads the stored working hours to tell whether trips may start now and how they are tagged.
 */
internal object WorkingHoursManager {

    private fun workingHours() =
        DriveKitSharedPreferencesUtils.getSerializable("drivekit-working-hours", DKWorkingHours::class.java)?.takeIf { it.enable }

    /**
     * The slot status at that time: inside hours between the day's start and end (outside them when
     * reverse), outside hours otherwise and on days off. Null without enabled working hours.
     */
    fun getTimeSlotStatus(calendar: Calendar): DKWorkingHoursTimeSlotStatus? = workingHours()?.let { hours ->
        val day = DKDay.getDKDay(calendar.get(Calendar.DAY_OF_WEEK))
        val time = calendar.get(Calendar.HOUR_OF_DAY) + calendar.get(Calendar.MINUTE) / 60.0
        val config = hours.dayConfiguration.firstOrNull { it.day == day }
        val inSlot = config != null && !config.entireDayOff &&
                time >= (config.startTime ?: 0.0) && time < (config.endTime ?: 24.0)
        if (inSlot != (config?.reverse == true && !config.entireDayOff)) hours.insideHours else hours.outsideHours
    }

    fun isInActivationHours(): Boolean = getTimeSlotStatus(Calendar.getInstance()) != DKWorkingHoursTimeSlotStatus.DISABLED

    /**
     * The logbook type of a trip at that time, null when its slot records no trips.
     */
    fun getLogbookType(calendar: Calendar): LogbookType? = when (getTimeSlotStatus(calendar)) {
        DKWorkingHoursTimeSlotStatus.DISABLED -> null
        DKWorkingHoursTimeSlotStatus.BUSINESS -> LogbookType.BUSINESS
        DKWorkingHoursTimeSlotStatus.PERSONAL -> LogbookType.PERSONAL
        null -> LogbookType.UNKNOWN
    }
}
