/*
 * Hands the result of creating a vehicle from truck characteristics to the caller, after
 * unregistering the request listener keyed by the base dqIndex and the name.
 */
package com.melnebex.drivekit.vehicle

import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.databaseutils.entity.Vehicle
import com.melnebex.drivekit.vehicle.manager.VehicleCreateQueryListener
import com.melnebex.drivekit.vehicle.manager.VehicleManagerStatus
import com.melnebex.drivekit.vehicle.picker.TruckCharacteristics

internal class TruckCreateCallback(private val characteristics: TruckCharacteristics, private val name: String, private val listener: VehicleCreateQueryListener) : VehicleManagerVehicleListener{
    override fun onVehicleManagerVehicle(status: VehicleManagerStatus, vehicle: Vehicle) {
        //unregister listener
        NetworkingTaskManager.unregisterRequestListener("drivekit-vehicle-add-${characteristics.base.dqIndex}-$name")
        listener.onResponse(status,vehicle)
    }

}
