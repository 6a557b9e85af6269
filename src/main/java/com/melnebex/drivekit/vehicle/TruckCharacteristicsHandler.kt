/*
 * Receives the parsed truck characteristics for one vehicle version, removes the request listener
 * that getTruckCharacteristics registered, and forwards the status and data to the caller's
 * listener.
 */
package com.melnebex.drivekit.vehicle

import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.vehicle.picker.TruckCharacteristics
import com.melnebex.drivekit.vehicle.picker.TruckVehicleCharacteristicsQueryListener
import com.melnebex.drivekit.vehicle.picker.VehiclePickerStatus
import com.melnebex.drivekit.vehicle.picker.VehicleVersion

class TruckCharacteristicsHandler(
    val version: VehicleVersion,
    val listener: TruckVehicleCharacteristicsQueryListener
) : TruckCharacteristicsListener {
    override fun onTruckCharacteristics(
        status: VehiclePickerStatus,
        truckCharacteristics: TruckCharacteristics
    ) {
        // The key depends only on dqIndex, so it must match the text used in
        // getTruckCharacteristics for the same version.
        NetworkingTaskManager.unregisterRequestListener("drivekit-get-truck-characteristics-${version.dqIndex}")
        listener.onResponse(status, truckCharacteristics)
    }
}
