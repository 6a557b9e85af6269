/*
 * Passes the status of a vehicle deletion to the caller's listener, after unregistering the
 * request listener keyed by the vehicle id.
 */
package com.melnebex.drivekit.vehicle

import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.databaseutils.entity.Vehicle
import com.melnebex.drivekit.vehicle.manager.VehicleDeleteQueryListener
import com.melnebex.drivekit.vehicle.manager.VehicleManagerStatus

internal class DeleteVehicleCallback(
        private val vehicle: Vehicle,
        private val listener: VehicleDeleteQueryListener) : VehicleManagerStatusListener {

    override fun onVehicleManagerStatus(status: VehicleManagerStatus) {
        //clearing callback
        NetworkingTaskManager.unregisterRequestListener("drivekit-vehicle-delete-${vehicle.vehicleId}")
        listener.onResponse(status)
    }

}
