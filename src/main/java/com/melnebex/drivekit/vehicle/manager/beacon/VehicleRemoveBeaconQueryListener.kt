/*
 * Callback receiving the status of removing a beacon from a vehicle.
 */
package com.melnebex.drivekit.vehicle.manager.beacon

interface VehicleRemoveBeaconQueryListener {
    fun onResponse(status: VehicleBeaconRemoveStatus)
}
