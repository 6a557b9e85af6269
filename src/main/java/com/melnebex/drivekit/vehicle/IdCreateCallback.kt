/*
 * Reports the result of creating a vehicle from an id to the caller, after unregistering the
 * request listener whose key holds that id.
 */
package com.melnebex.drivekit.vehicle

import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.databaseutils.entity.Vehicle
import com.melnebex.drivekit.vehicle.manager.VehicleCreateQueryListener
import com.melnebex.drivekit.vehicle.manager.VehicleManagerStatus

internal class IdCreateCallback(private val id: String,
                       private val listener: VehicleCreateQueryListener) : VehicleManagerVehicleListener {

    override fun onVehicleManagerVehicle(status: VehicleManagerStatus, vehicle: Vehicle) {
        //clearing callback
        NetworkingTaskManager.unregisterRequestListener("drivekit-vehicle-add-$id")
        listener.onResponse(status, vehicle)
    }

}
