/*
 * Outcome codes for a beacon battery update, including an invalid or unknown beacon.
 */
package com.melnebex.drivekit.vehicle.manager.beacon

enum class VehicleBeaconBatteryStatus {
    SUCCESS,
    ERROR,
    INVALID_BEACON,
    UNKNOWN_BEACON
}
