/*
 * Outcome codes for editing an odometer history, including a bad distance or missing history.
 */
package com.melnebex.drivekit.vehicle.odometer

enum class OdometerUpdateHistoryStatus {
    SUCCESS,
    FAILED,
    VEHICLE_NOT_FOUND,
    BAD_DISTANCE,
    HISTORY_NOT_FOUND
}
