/*
 * Outcome returned with the messages of a getMessages query.
 */
package com.melnebex.drivekit.coaching

enum class MessagesSynchronizationStatus {
    SUCCESS,
    FAILED_TO_SYNC_MESSAGES_CACHE_ONLY,
    CACHE_DATA_ONLY,
    ALREADY_IN_PROGRESS
}
