/*
 * Finishes a car years request by unregistering the listener getCarYears added and passing the
 * status and year strings to the caller's listener.
 */
package com.melnebex.drivekit.vehicle

import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.vehicle.enums.VehicleBrand
import com.melnebex.drivekit.vehicle.enums.VehicleEngineIndex
import com.melnebex.drivekit.vehicle.picker.VehiclePickerStatus
import com.melnebex.drivekit.vehicle.picker.VehicleYearsQueryListener

class CarYearsHandler(
    val brand: VehicleBrand, val index: VehicleEngineIndex, val model: String,
    val listener: VehicleYearsQueryListener
) : PickerStringListListener {
    override fun onStringList(status: VehiclePickerStatus, years: List<String>) {
        // Built from the brand and engine index names plus the raw model string, as in
        // getCarYears.
        NetworkingTaskManager.unregisterRequestListener("drivekit-get-car-years-${brand.name}-${index.name}-${model}")
        listener.onResponse(status, years)
    }
}
