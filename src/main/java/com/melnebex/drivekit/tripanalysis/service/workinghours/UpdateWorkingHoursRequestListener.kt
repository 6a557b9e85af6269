/*
 * Handles the server's reply to a working-hours update. On success it stores the submitted
 * DKWorkingHours under the "drivekit-working-hours" preference key. On error it turns the status
 * code and message into an UpdateWorkingHoursStatus. Both handlers end by passing one status to
 * the update callback.
 */
package com.melnebex.drivekit.tripanalysis.service.workinghours

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.DriveKitSharedPreferencesUtils
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.networking.utils.OkResponse
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * workingHours is held untouched until a success response, then cached as-is; a failed update
 * leaves the cache unchanged.
 */
internal class UpdateWorkingHoursRequestListener(
    private val workingHours: DKWorkingHours,
    private val updateListener: UpdateWorkingHoursCallback
) : RequestListener<OkResponse>(object : TypeToken<OkResponse>() {}.type) {

    override fun onErrorResponse(statusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e(
            "DriveKit Trip Analysis",
            "Failed to update working hours with status code : $statusCode, errorType : $errorType and message : $message"
        )
        // Only a 400 has its message read for an error code; any other status, such as 500, gives
        // FAILED directly.
        val updateStatus = if (statusCode == 400) {
            try {
                // The message is parsed as JSON; any parse or access failure lands in the catch
                // below and gives FAILED.
                val response =
                    Gson().fromJson(message, WorkingHoursUpdateErrorResponse::class.java)
                // Codes 1 to 5 map to specific validation statuses, e.g. code 4 gives
                // DUPLICATED_DAY, while an unlisted code such as 6 gives FAILED.
                when (response.code) {
                    1 -> UpdateWorkingHoursStatus.INVALID_DAY_OF_WEEK
                    2 -> UpdateWorkingHoursStatus.INVALID_START_OR_END_TIME
                    3 -> UpdateWorkingHoursStatus.START_TIME_GREATER_THAN_END_TIME
                    4 -> UpdateWorkingHoursStatus.DUPLICATED_DAY
                    5 -> UpdateWorkingHoursStatus.INVALID_DAY_COUNT
                    else -> UpdateWorkingHoursStatus.FAILED
                }
            } catch (e: Exception) {
                DriveKitLog.e(
                    "DriveKit Trip Analysis",
                    "Failed to parse 400 error on Working Hours update service : $e"
                )
                UpdateWorkingHoursStatus.FAILED
            }
        } else {
            UpdateWorkingHoursStatus.FAILED
        }
        updateListener.onUpdateResult(updateStatus)
    }

    override fun onResponse(response: OkResponse) {
        // Update local working hours cache
        DriveKitLog.i(
            "DriveKit Trip Analysis",
            "Working hours successfully updated"
        )
        // The cache is written before the callback runs, so code reading the cache inside
        // onUpdateResult already sees the new hours.
        DriveKitSharedPreferencesUtils.setSerializable(
            "drivekit-working-hours",
            workingHours
        )

        updateListener.onUpdateResult(UpdateWorkingHoursStatus.SUCCESS)
    }
}
