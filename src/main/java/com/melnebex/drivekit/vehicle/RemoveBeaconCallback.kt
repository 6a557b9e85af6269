/*
 * Passes the status of removing a vehicle's beacon to the caller, after the request listener keyed
 * by vehicle id is unregistered.
 */
package com.melnebex.drivekit.vehicle

import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.databaseutils.entity.Vehicle
import com.melnebex.drivekit.vehicle.manager.beacon.VehicleBeaconRemoveStatus
import com.melnebex.drivekit.vehicle.manager.beacon.VehicleRemoveBeaconQueryListener

internal class RemoveBeaconCallback(
        private val vehicle: Vehicle,
        private val listener: VehicleRemoveBeaconQueryListener) : BeaconRemoveListener {

    override fun onBeaconRemoveStatus(status: VehicleBeaconRemoveStatus) {
        //clearing callback
        NetworkingTaskManager.unregisterRequestListener("drivekit-vehicle-remove-beacon-${vehicle.vehicleId}")
        listener.onResponse(status)
    }

}
