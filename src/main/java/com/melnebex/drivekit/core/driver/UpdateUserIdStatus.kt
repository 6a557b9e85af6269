/*
 * Outcomes of a userId update, including one where the change is saved for a later repost.
 */
package com.melnebex.drivekit.core.driver

enum class UpdateUserIdStatus {
    UPDATED,
    FAILED_TO_UPDATE,
    INVALID_USER_ID,
    ALREADY_USED,
    SAVED_FOR_REPOST
}
