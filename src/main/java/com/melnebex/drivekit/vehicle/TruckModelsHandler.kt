/*
 * Ends a truck models request: it unregisters the listener getTruckModels added and hands the
 * status and model names to the caller's listener.
 */
package com.melnebex.drivekit.vehicle

import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.vehicle.enums.TruckType
import com.melnebex.drivekit.vehicle.enums.VehicleBrand
import com.melnebex.drivekit.vehicle.picker.VehicleModelsQueryListener
import com.melnebex.drivekit.vehicle.picker.VehiclePickerStatus

class TruckModelsHandler(
    val type: TruckType,
    val brand: VehicleBrand,
    val listener: VehicleModelsQueryListener
) : PickerStringListCallback {
    override fun onStringList(status: VehiclePickerStatus, models: List<String>) {
        // Built from the brand name and then the type name, in the same order as the registration
        // key.
        NetworkingTaskManager.unregisterRequestListener("drivekit-get-truck-models-${brand.name}-${type.name}")
        listener.onResponse(status, models)
    }
}
