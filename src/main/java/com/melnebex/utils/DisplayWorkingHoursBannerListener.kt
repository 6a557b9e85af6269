/*
 * Turns a working-hours sync response into a paused or not-paused signal for the given
 * AutoStartPausedListener, and never reads the status argument. It reports paused only for an
 * enabled configuration when no logbook trip type is set. Null or disabled working hours report
 * not paused.
 */
package com.melnebex.utils

import com.melnebex.drivekit.tripanalysis.DriveKitTripAnalysis
import com.melnebex.drivekit.tripanalysis.service.workinghours.DKWorkingHours
import com.melnebex.drivekit.tripanalysis.service.workinghours.SyncWorkingHoursQueryListener
import com.melnebex.drivekit.tripanalysis.service.workinghours.SyncWorkingHoursStatus

class DisplayWorkingHoursBannerListener(private val listener: AutoStartPausedListener) : SyncWorkingHoursQueryListener{
    override fun onResponse(status: SyncWorkingHoursStatus, workingHours: DKWorkingHours?) {
        workingHours?.let {
            if (workingHours.enable) {
                if (DriveKitTripAnalysis.getLogbookTripType() != null) {
                    listener.isPaused(false)
                } else {
                    listener.isPaused(true)
                }
            } else {
                listener.isPaused(false)
            }
        }?:kotlin.run {
            listener.isPaused(false)
        }
    }
}
