/*
 * Finishes a truck years request: it removes the listener getTruckYears registered and passes the
 * status and year strings to the caller's listener.
 */
package com.melnebex.drivekit.vehicle

import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.vehicle.enums.TruckType
import com.melnebex.drivekit.vehicle.enums.VehicleBrand
import com.melnebex.drivekit.vehicle.picker.VehiclePickerStatus
import com.melnebex.drivekit.vehicle.picker.VehicleYearsQueryListener

class TruckYearsHandler(
    val type: TruckType,
    val brand: VehicleBrand,
    val model: String,
    val listener: VehicleYearsQueryListener
) : PickerStringListListener {
    override fun onStringList(status: VehiclePickerStatus, years: List<String>) {
        // The model string is inserted unchanged, so it must be the same value that was given to
        // getTruckYears.
        NetworkingTaskManager.unregisterRequestListener("drivekit-get-truck-years-${brand.name}-${type.name}-${model}")
        listener.onResponse(status, years)
    }
}
