/*
 * Works out when trip auto-start next becomes active from a DKWorkingHours setup, and holds the
 * day and time conversions it needs. nextActivationDate splits each configured day into outside,
 * inside and outside time slots, starting with today. It rotates that slot list so the slot
 * holding the current minute comes first, then takes the first slot that is not DISABLED and turns
 * its day and start hour into a Calendar. displayWorkingHoursBanner never looks at working hours.
 */
package com.melnebex.utils

import com.melnebex.drivekit.core.common.DKDay
import com.melnebex.drivekit.tripanalysis.service.workinghours.DKWorkingHours
import com.melnebex.drivekit.tripanalysis.service.workinghours.DKWorkingHoursTimeSlotStatus
import java.util.Calendar

fun displayWorkingHoursBanner(listener: AutoStartPausedListener) {
    listener.isPaused(false)
}

/**
 * Returns null when working hours are disabled, when no day yields a slot, or when every slot is
 * DISABLED.
 */
fun nextActivationDate(workingHours: DKWorkingHours): Calendar? {
    var date: Calendar? = null
    if (workingHours.enable) {
        val activationDayConfigList: MutableList<ActivationDayConfig> =
            mutableListOf()
        // get current day
        val calendar = Calendar.getInstance()
        val dayOfWeek = getDKDay(calendar.get(Calendar.DAY_OF_WEEK))
        // reorder List
        val orderedList: List<DKDay> = reorderDaysList(calendar, DKDay.values().toList())
        orderedList.forEach { day ->
            val config = workingHours.dayConfiguration.firstOrNull { config -> config.day == day }
            if (config != null && !config.entireDayOff) {
                val startTime = config.startTime ?: 0.0
                val endTime = config.endTime ?: 0.0
                // A day from 8.0 to 17.0 gives [0,8] outside, [8,17] inside and [17,24] outside; a
                // null start or end counts as 0.0, and an edge slot is skipped when start is 0 or
                // end is 24.
                if (startTime > 0.0) {
                    activationDayConfigList.add(ActivationDayConfig(day, workingHours.outsideHours, 0.0, startTime))
                }
                activationDayConfigList.add(ActivationDayConfig(day, workingHours.insideHours, startTime, endTime))
                if (endTime < 24.0){
                    activationDayConfigList.add(ActivationDayConfig(day, workingHours.outsideHours, endTime, 24.0))
                }
            }
        }
        if (activationDayConfigList.isNotEmpty()) {
            val currentTimeInMinutes = getCurrentMinutes(Calendar.getInstance())
            // Bounds are inclusive in minutes, so at exactly 17:00 the slot ending at 17 matches
            // before the one starting there; a result of -1 or 0 leaves the list unrotated.
            var currentIndexDay = activationDayConfigList.indexOfFirst { config ->  config.day == dayOfWeek && currentTimeInMinutes <= (config.endTime * 60).toInt() && (config.startTime * 60).toInt() <= currentTimeInMinutes }
            var orderedActivationDayConfigList: List<ActivationDayConfig>
            if (currentIndexDay > 0) {
                val tmpConfigList = mutableListOf<ActivationDayConfig>()
                tmpConfigList.addAll(activationDayConfigList.subList(currentIndexDay, activationDayConfigList.lastIndex +1))
                tmpConfigList.addAll(activationDayConfigList.subList(0, currentIndexDay))
                orderedActivationDayConfigList = tmpConfigList
            } else {
                orderedActivationDayConfigList = activationDayConfigList
            }
            val activationDayConfig = orderedActivationDayConfigList.firstOrNull{ config -> config.tripStatus != DKWorkingHoursTimeSlotStatus.DISABLED }
            activationDayConfig?.let { config ->
                var diff = config.day.toDay() - calendar[Calendar.DAY_OF_WEEK]
                // Calendar numbers Sunday 1 to Saturday 7: a Monday (2) slot seen on a Friday (6)
                // gives -4, and adding 7 makes it 3 days ahead; a same-day slot that has already
                // started also moves a week.
                if (diff < 0 || (diff == 0 && (config.startTime * 60).toInt() < currentTimeInMinutes)) {
                    diff += 7
                }
                date = Calendar.getInstance()
                date?.let {
                    it.add(Calendar.DAY_OF_MONTH, diff)
                    // Clearing hour and minute and then adding the start minutes turns 8.5 into
                    // 08:30 on the target day; seconds and milliseconds keep their current values.
                    it[Calendar.HOUR_OF_DAY] = 0
                    it[Calendar.MINUTE] = 0
                    it.add(Calendar.MINUTE, (config.startTime * 60).toInt())
                }
            }
        }
    }
    return date
}

private fun getCurrentMinutes(
    calendar: Calendar
): Int {
    val currentTimeInMinutes = calendar.get(Calendar.HOUR_OF_DAY) *60 +
                calendar.get(Calendar.MINUTE)
    return currentTimeInMinutes
}

private fun reorderDaysList(
    calendar: Calendar,
    days: List<DKDay>
): List<DKDay> {
    val newList = mutableListOf<DKDay>()
    val dkDay = getDKDay(calendar.get(Calendar.DAY_OF_WEEK))
    val index = days.indexOf(dkDay)
    if (index != -1) {
        newList.addAll(days.subList(index, days.lastIndex + 1))
        newList.addAll(days.subList(0, index))
        // Today is added again after the wrap, so today's slots appear at both ends of the slot
        // list; a day missing from the list gives an empty result.
        newList.add(dkDay)
    }
    return newList
}

/**
 * Any value outside Calendar's seven day constants falls back to MONDAY.
 */
private fun getDKDay(dayOfWeek: Int) = when (dayOfWeek) {
    Calendar.SUNDAY -> DKDay.SUNDAY
    Calendar.MONDAY -> DKDay.MONDAY
    Calendar.TUESDAY -> DKDay.TUESDAY
    Calendar.WEDNESDAY -> DKDay.WEDNESDAY
    Calendar.THURSDAY -> DKDay.THURSDAY
    Calendar.FRIDAY -> DKDay.FRIDAY
    Calendar.SATURDAY -> DKDay.SATURDAY
    else -> DKDay.MONDAY
}

private fun DKDay.toDay() = when (this) {
    DKDay.MONDAY -> Calendar.MONDAY
    DKDay.TUESDAY -> Calendar.TUESDAY
    DKDay.WEDNESDAY -> Calendar.WEDNESDAY
    DKDay.THURSDAY -> Calendar.THURSDAY
    DKDay.FRIDAY -> Calendar.FRIDAY
    DKDay.SATURDAY -> Calendar.SATURDAY
    DKDay.SUNDAY -> Calendar.SUNDAY
}
