/*
 * Outcome codes for adding an odometer history, including a rejected distance.
 */
package com.melnebex.drivekit.vehicle.odometer

enum class OdometerAddHistoryStatus {
    SUCCESS,
    FAILED,
    VEHICLE_NOT_FOUND,
    BAD_DISTANCE
}
