/*
 * Outcome codes for beacon removal; its failure case names the vehicle, not the beacon.
 */
package com.melnebex.drivekit.vehicle.manager.beacon

enum class VehicleBeaconRemoveStatus {
    SUCCESS,
    ERROR,
    UNKNOWN_VEHICLE
}
