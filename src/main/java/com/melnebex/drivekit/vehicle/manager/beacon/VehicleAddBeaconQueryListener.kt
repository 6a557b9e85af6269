/*
 * Callback receiving the VehicleBeaconStatus for adding a beacon to a vehicle.
 */
package com.melnebex.drivekit.vehicle.manager.beacon

interface VehicleAddBeaconQueryListener {
    fun onResponse(status: VehicleBeaconStatus)
}
