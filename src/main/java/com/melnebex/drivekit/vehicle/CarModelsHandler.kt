/*
 * Ends a car models request: it removes the request listener registered by getCarModels and hands
 * the status and model names to the caller's listener.
 */
package com.melnebex.drivekit.vehicle

import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.vehicle.enums.VehicleBrand
import com.melnebex.drivekit.vehicle.enums.VehicleEngineIndex
import com.melnebex.drivekit.vehicle.picker.VehicleModelsQueryListener
import com.melnebex.drivekit.vehicle.picker.VehiclePickerStatus

class CarModelsHandler(
    val brand: VehicleBrand,
    val index: VehicleEngineIndex, val listener: VehicleModelsQueryListener
) : PickerStringListCallback {
    override fun onStringList(status: VehiclePickerStatus, models: List<String>) {
        // Rebuilt from the brand and engine index enum names exactly as getCarModels built it,
        // before the caller is notified.
        NetworkingTaskManager.unregisterRequestListener("drivekit-get-car-models-${brand.name}-${index.name}")
        listener.onResponse(status, models)
    }
}
