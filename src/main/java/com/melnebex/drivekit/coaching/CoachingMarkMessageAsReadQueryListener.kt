package com.melnebex.drivekit.coaching

/**
 * Mark coaching message as read query listener.
 *
 */
interface CoachingMarkMessageAsReadQueryListener {

    /**
     * On response.
     *
     * @param status the mark as read status.
     */
    fun onResponse(status: MessageMarkAsReadStatus)
}
