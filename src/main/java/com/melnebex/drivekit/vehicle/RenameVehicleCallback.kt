/*
 * Returns the status of a vehicle rename to the caller, after unregistering the request listener
 * keyed by the vehicle id and the requested name.
 */
package com.melnebex.drivekit.vehicle

import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.databaseutils.entity.Vehicle
import com.melnebex.drivekit.vehicle.manager.VehicleManagerStatus
import com.melnebex.drivekit.vehicle.manager.VehicleRenameQueryListener

internal class RenameVehicleCallback(
        private val name: String,
        private val vehicle: Vehicle,
        private val listener: VehicleRenameQueryListener) : VehicleManagerStatusCallback {

    override fun onVehicleManagerStatus(status: VehicleManagerStatus) {
        //clearing callback
        NetworkingTaskManager.unregisterRequestListener("drivekit-vehicle-rename-${vehicle.vehicleId}-${name}")
        listener.onResponse(status)
    }

}
