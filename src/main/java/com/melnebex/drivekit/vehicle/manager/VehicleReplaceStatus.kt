/*
 * Enumerates three outcome values: success, an invalid vehicle, or an error.
 */
package com.melnebex.drivekit.vehicle.manager

enum class VehicleReplaceStatus {
    SUCCESS,
    INVALID_VEHICLE,
    ERROR
}
