/*
 * Outcome codes for deleting an odometer history, including a missing vehicle or history.
 */
package com.melnebex.drivekit.vehicle.odometer

enum class OdometerDeleteHistoryStatus {
    SUCCESS,
    FAILED,
    VEHICLE_NOT_FOUND,
    LAST_ODOMETER_ERROR,
    HISTORY_NOT_FOUND
}
