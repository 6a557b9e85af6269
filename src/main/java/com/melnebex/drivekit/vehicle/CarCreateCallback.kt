/*
 * Hands the result of creating a vehicle from car characteristics to the caller, after
 * unregistering the request listener keyed by the characteristics' dqIndex and the chosen name.
 */
package com.melnebex.drivekit.vehicle

import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.databaseutils.entity.Vehicle
import com.melnebex.drivekit.vehicle.manager.VehicleCreateQueryListener
import com.melnebex.drivekit.vehicle.manager.VehicleManagerStatus
import com.melnebex.drivekit.vehicle.picker.CarCharacteristics

internal class CarCreateCallback(private val characteristics: CarCharacteristics,
                        private val name: String,
                        private val listener: VehicleCreateQueryListener) : VehicleManagerVehicleListener {

    override fun onVehicleManagerVehicle(status: VehicleManagerStatus, vehicle: Vehicle) {
        //clearing callback
        NetworkingTaskManager.unregisterRequestListener("drivekit-vehicle-add-${characteristics.base.dqIndex}-$name")

        listener.onResponse(status, vehicle)
    }
}
