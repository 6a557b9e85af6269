/*
 * Delivers the status of a beacon change for a vehicle to the caller's listener once the matching
 * request listener is unregistered.
 */
package com.melnebex.drivekit.vehicle

import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.databaseutils.entity.Beacon
import com.melnebex.drivekit.databaseutils.entity.Vehicle
import com.melnebex.drivekit.vehicle.manager.beacon.VehicleBeaconStatus
import com.melnebex.drivekit.vehicle.manager.beacon.VehicleChangeBeaconQueryListener

internal class ChangeBeaconCallback(
        private val beacon: Beacon,
        private val vehicle: Vehicle,
        private val listener: VehicleChangeBeaconQueryListener) : BeaconStatusCallback {

    override fun onStatus(status: VehicleBeaconStatus) {
        //clearing listener
        NetworkingTaskManager.unregisterRequestListener("drivekit-vehicle-change-beacon-${beacon.major}-${beacon.minor}-${vehicle.vehicleId}")
        listener.onResponse(status)
    }
}
