/*
 * Outcome codes shared by the beacon add and beacon change callbacks.
 */
package com.melnebex.drivekit.vehicle.manager.beacon

enum class VehicleBeaconStatus {
    SUCCESS,
    ERROR,
    UNKNOWN_VEHICLE,
    UNAVAILABLE_BEACON
}
