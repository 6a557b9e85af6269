/*
 * Outcomes of a transportation mode update, including a rejection for a comment that is too long.
 */
package com.melnebex.drivekit.driverdata.trip

enum class TransportationModeUpdateStatus {
    NO_ERROR,
    COMMENT_TOO_LONG,
    FAILED_TO_UPDATE_STATUS
}
