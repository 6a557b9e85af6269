/*
 * Turns the server's working-hours sync response into a DKWorkingHours, caches it under the
 * "drivekit-working-hours" preference key and reports it through syncListener. On an error
 * response it reports FAILED_TO_SYNC_CACHE_ONLY together with whatever is stored under that same
 * key. That key is also written by the update listener. syncListener is read only when a response
 * arrives, so it must be set before then.
 */
package com.melnebex.drivekit.tripanalysis.service.workinghours

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.DriveKitSharedPreferencesUtils
import com.melnebex.drivekit.core.common.DKDay
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.google.gson.reflect.TypeToken

internal class WorkingHoursSyncState :
    RequestListener<WorkingHoursSyncResponse>(object : TypeToken<WorkingHoursSyncResponse>() {}.type) {

    // When null, both handlers still run (the success path still writes the cache) but no one is
    // notified.
    var syncListener: SyncWorkingHoursCallback? = null

    override fun onErrorResponse(statusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e(
            "DriveKit Trip Analysis",
            "Failed to sync working hours with status code : $statusCode, errorType : $errorType and message : $message"
        )
        // The hours returned are the last ones stored under this key, for example by an earlier
        // successful sync or update.
        syncListener?.onSyncResult(
            SyncWorkingHoursStatus.FAILED_TO_SYNC_CACHE_ONLY,
            DriveKitSharedPreferencesUtils.getSerializable(
                "drivekit-working-hours",
                DKWorkingHours::class.java
            )
        )
    }

    override fun onResponse(response: WorkingHoursSyncResponse) {
        val workingHoursResponse = response

        val dayConfigs = mutableListOf<DKWorkingHoursDayConfiguration>()
        // Each server day entry becomes one day configuration in the same order; duplicates and
        // missing days are passed through unchanged.
        workingHoursResponse.dayConfiguration.forEach { dayConfig ->
            val day = DKDay.getDKDay(dayConfig.day)
            val entireDayOff = dayConfig.entireDayOff
            // reverse is later compared with true, so a null value becomes false.
            val reverse = dayConfig.reverse
            val startTime = dayConfig.startTime
            val endTime = dayConfig.endTime
            dayConfigs.add(
                DKWorkingHoursDayConfiguration(
                    day,
                    entireDayOff,
                    reverse == true,
                    startTime,
                    endTime
                )
            )
        }

        val enable = workingHoursResponse.enable
        // first() throws if no enum name exactly matches the string, e.g. a lowercase value. The
        // handler then stops before caching or notifying.
        val insideHours = DKWorkingHoursTimeSlotStatus.values().first {
            it.name == workingHoursResponse.insideHours
        }
        val outsideHours = DKWorkingHoursTimeSlotStatus.values().first {
            it.name == workingHoursResponse.outsideHours
        }
        val workingHours = DKWorkingHours(
            enable,
            insideHours,
            outsideHours,
            dayConfigs
        )
        // The cache is overwritten only after every field has been converted, so a failed
        // conversion above leaves the previous value in place.
        DriveKitSharedPreferencesUtils.setSerializable(
            "drivekit-working-hours",
            workingHours
        )

        syncListener?.onSyncResult(SyncWorkingHoursStatus.SUCCESS, workingHours)
    }
}
