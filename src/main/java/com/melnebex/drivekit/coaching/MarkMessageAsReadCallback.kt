/*
 * Finishes a mark-as-read request. It unregisters the per-message listener, sets the local read
 * flag only on success, and always passes the status to the caller.
 */
package com.melnebex.drivekit.coaching

import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.dbcoachingaccess.DbCoachingAccess

internal class MarkMessageAsReadCallback(val messageId: String, val listener: CoachingMarkMessageAsReadQueryListener): MessageMarkAsReadListener {
    override fun onMessageMarkAsReadStatus(status: MessageMarkAsReadStatus) {
        NetworkingTaskManager.unregisterRequestListener(
            "drive-kit-mark-message-$messageId-as-read-id"
        )
        if (status == MessageMarkAsReadStatus.SUCCESS) {
            // A message missing from the local database is skipped silently. The caller still
            // receives SUCCESS.
            DbCoachingAccess.findMessageById(messageId)?.let {
                it.read = true
                DbCoachingAccess.saveCoachingMessage(it)
            }
        }

        listener.onResponse(status)
    }
}
