package com.melnebex.drivekit.coaching

import com.melnebex.drivekit.databaseutils.entity.CoachingMessage

/**
 * Coaching messages listener.
 *
 */
interface CoachingMessagesQueryListener {

    /**
     * On response.
     *
     * @param status   synchronization status.
     * @param messages coaching messages to retrieve.
     */
    fun onResponse(status: MessagesSynchronizationStatus, messages: List<CoachingMessage>)
}
