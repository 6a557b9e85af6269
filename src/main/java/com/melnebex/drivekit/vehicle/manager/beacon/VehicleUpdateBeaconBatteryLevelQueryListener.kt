/*
 * Callback receiving the status of a beacon battery level update.
 */
package com.melnebex.drivekit.vehicle.manager.beacon

interface VehicleUpdateBeaconBatteryLevelQueryListener {
    fun onResponse(status: VehicleBeaconBatteryStatus)
}
