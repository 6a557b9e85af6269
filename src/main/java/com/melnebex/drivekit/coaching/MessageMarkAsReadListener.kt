/*
 * Callback receiving the status of marking a message as read.
 */
package com.melnebex.drivekit.coaching

internal interface MessageMarkAsReadListener {
    fun onMessageMarkAsReadStatus(status: MessageMarkAsReadStatus)
}
