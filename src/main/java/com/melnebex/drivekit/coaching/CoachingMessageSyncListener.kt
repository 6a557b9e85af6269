/*
 * Turns the body of a successful coaching message sync into stored CoachingMessage entities, saves
 * them, records the current device time as the last sync date, and reports true to the waiting
 * callback. A failed request is logged and reports false. DriveKitCoaching sets syncCallback
 * before starting a request, and the callback clears it when it runs.
 */
package com.melnebex.drivekit.coaching

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.DriveKitSharedPreferencesUtils
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.databaseutils.entity.CoachingMessage
import com.melnebex.drivekit.databaseutils.entity.DKCoachingTheme
import com.melnebex.drivekit.databaseutils.entity.DKCoachingType
import com.melnebex.drivekit.databaseutils.entity.DKReportType
import com.melnebex.drivekit.dbcoachingaccess.DbCoachingAccess
import com.google.gson.reflect.TypeToken

import java.util.Date

internal class CoachingMessageSyncListener : RequestListener<List<CoachingMessageResponse>>(object : TypeToken<List<CoachingMessageResponse>>() {}.type) {
    // Null when no query is waiting. Both outcomes call it with a safe call, so a response with no
    // waiting caller still updates the database.
    var syncCallback: MessageBooleanListener? = null

    override fun onResponse(response: List<CoachingMessageResponse>) {
        val messages = response.map {
            // The report type EFFICIENCY is stored as ECO_DRIVING. Every other report type string
            // goes through DKReportType.getEnum as is.
            CoachingMessage(
                it.id,
                it.title,
                it.message,
                it.emissionDate,
                it.startDate,
                it.endDate,
                it.read,
                it.senderFirstname,
                it.senderLastname,
                DKCoachingType.getEnum(it.type),
                DKCoachingTheme.getEnum(it.theme),
                when (it.reportType) {
                    "EFFICIENCY" -> DKReportType.getEnum("ECO_DRIVING")
                    else -> DKReportType.getEnum(it.reportType)
                }
            )
        }
        // Saving comes before the timestamp is written. If the save throws, the sync date is not
        // advanced and the next request asks from the older date.
        DbCoachingAccess.saveCoachingMessages(messages)
        //Save last sync date
        DriveKitSharedPreferencesUtils.setLong("drivekit-messages-last-update-date", Date().time)

        syncCallback?.onResult(true)
    }

    override fun onErrorResponse(statusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e("DriveKit Driver Coaching", "Failed to synchronize coaching messages with status code : $statusCode, errorType : $errorType and message : $message")
        syncCallback?.onResult(false)
    }
}
