/*
 * Receives the parsed car characteristics for one vehicle version, drops the request listener that
 * getCarCharacteristics registered for it, and passes the status and data on to the caller's
 * listener.
 */
package com.melnebex.drivekit.vehicle

import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.vehicle.picker.CarCharacteristics
import com.melnebex.drivekit.vehicle.picker.CarVehicleCharacteristicsQueryListener
import com.melnebex.drivekit.vehicle.picker.VehiclePickerStatus
import com.melnebex.drivekit.vehicle.picker.VehicleVersion

class CarCharacteristicsHandler(
    val version: VehicleVersion,
    val listener: CarVehicleCharacteristicsQueryListener
) : CarCharacteristicsListener {
    override fun onCarCharacteristics(
        status: VehiclePickerStatus,
        carCharacteristics: CarCharacteristics
    ) {
        // The key must match the one getCarCharacteristics built from the same dqIndex, or the
        // listener stays registered.
        NetworkingTaskManager.unregisterRequestListener("drivekit-get-car-characteristics-${version.dqIndex}")
        listener.onResponse(status, carCharacteristics)
    }
}
