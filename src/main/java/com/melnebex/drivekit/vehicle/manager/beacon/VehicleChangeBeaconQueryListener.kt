/*
 * Callback for changing a beacon; it reports the same VehicleBeaconStatus as adding one.
 */
package com.melnebex.drivekit.vehicle.manager.beacon

interface VehicleChangeBeaconQueryListener {
    fun onResponse(status: VehicleBeaconStatus)
}
