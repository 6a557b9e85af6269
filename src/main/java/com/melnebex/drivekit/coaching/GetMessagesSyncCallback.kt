/*
 * Answers a pending getMessages query once the sync finishes. It maps the boolean outcome to
 * SUCCESS or FAILED_TO_SYNC_MESSAGES_CACHE_ONLY. In both cases it reads messages from the
 * database, filtered by type when one was given, or all of them otherwise.
 */
package com.melnebex.drivekit.coaching

import com.melnebex.drivekit.databaseutils.entity.CoachingMessage
import com.melnebex.drivekit.databaseutils.entity.DKCoachingType
import com.melnebex.drivekit.dbcoachingaccess.DbCoachingAccess

internal class GetMessagesSyncCallback(private val coachingType: DKCoachingType?,
                              private val orderByEmissionDateAsc: Boolean,
                              private val listener: CoachingMessagesQueryListener): MessageBooleanListener {
    override fun onResult(complete: Boolean) {
        // Clearing the shared slot first lets the next getMessages call start a new request
        // instead of waiting on this one.
        DriveKitCoaching.requestSyncCoachingMessageListener.syncCallback = null

        val syncStatus = if (complete) {
            MessagesSynchronizationStatus.SUCCESS
        } else {
            MessagesSynchronizationStatus.FAILED_TO_SYNC_MESSAGES_CACHE_ONLY
        }

        var messages: List<CoachingMessage>? = null
        coachingType?.let {
            messages = DbCoachingAccess.findMessagesByType(coachingType, orderByEmissionDateAsc)
        }

        if (messages == null) {
            messages = DbCoachingAccess.findAllMessages(orderByEmissionDateAsc)
        }

        listener.onResponse(syncStatus, messages)
    }

}
