/*
 * Receives the outcome of a beacon battery-level update, removes the request listener registered
 * for it, and forwards the status to the caller's query listener.
 */
package com.melnebex.drivekit.vehicle

import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.databaseutils.entity.Beacon
import com.melnebex.drivekit.vehicle.manager.beacon.VehicleBeaconBatteryStatus
import com.melnebex.drivekit.vehicle.manager.beacon.VehicleUpdateBeaconBatteryLevelQueryListener

internal class BeaconBatteryLevelCallback(
    private val beacon: Beacon,
    private val batteryLevel: Int,
    private val listener: VehicleUpdateBeaconBatteryLevelQueryListener
) : BeaconBatteryStatusListener {
    override fun onBatteryStatus(status: VehicleBeaconBatteryStatus) {
        // The key is built from major, minor and battery level; for major 1, minor 2 and level 80
        // it ends in "-1-2-80". It must match the key the request was registered under, or nothing
        // is removed.
        NetworkingTaskManager.unregisterRequestListener(
            "drivekit-vehicle-update-beacon-battery-level-${beacon.major}-${beacon.minor}-$batteryLevel"
        )
        listener.onResponse(status)
    }
}
