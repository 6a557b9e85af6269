/*
 * Result given to a caller that marked a coaching message as read.
 */
package com.melnebex.drivekit.coaching

enum class MessageMarkAsReadStatus {
    SUCCESS,
    MESSAGE_NOT_FOUND,
    INVALID_MESSAGE_ID,
    ERROR
}
