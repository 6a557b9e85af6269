/*
 * Closes a car versions request: it unregisters the listener that getCarVersions keyed by brand,
 * engine index, model and year, then forwards the status and version list to the caller's
 * listener.
 */
package com.melnebex.drivekit.vehicle

import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.vehicle.enums.VehicleBrand
import com.melnebex.drivekit.vehicle.enums.VehicleEngineIndex
import com.melnebex.drivekit.vehicle.picker.VehiclePickerStatus
import com.melnebex.drivekit.vehicle.picker.VehicleVersion
import com.melnebex.drivekit.vehicle.picker.VehicleVersionsQueryListener

class CarVersionsHandler(
    val brand: VehicleBrand, val index: VehicleEngineIndex, val model: String,
    val year: String, val listener: VehicleVersionsQueryListener
) : VehicleVersionsListener {
    override fun onVehicleVersions(status: VehiclePickerStatus, versions: List<VehicleVersion>) {
        // The key is rebuilt from all four stored values, so each must equal the value used at
        // registration.
        NetworkingTaskManager.unregisterRequestListener("drivekit-get-car-versions-${brand.name}-${index.name}-${model}-$year")
        listener.onResponse(status, versions)
    }
}
