/*
 * Closes a truck versions request by unregistering the listener that getTruckVersions keyed on
 * brand, type, model and year, then forwarding the status and versions to the caller's listener.
 */
package com.melnebex.drivekit.vehicle

import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.vehicle.enums.TruckType
import com.melnebex.drivekit.vehicle.enums.VehicleBrand
import com.melnebex.drivekit.vehicle.picker.VehiclePickerStatus
import com.melnebex.drivekit.vehicle.picker.VehicleVersion
import com.melnebex.drivekit.vehicle.picker.VehicleVersionsQueryListener

class TruckVersionsHandler(
    val type: TruckType,
    val brand: VehicleBrand,
    val model: String,
    val year: String,
    val listener: VehicleVersionsQueryListener
) : VehicleVersionsListener {
    override fun onVehicleVersions(status: VehiclePickerStatus, versions: List<VehicleVersion>) {
        // Brand comes before type here, as in the registration key; swapping them would leave the
        // listener registered.
        NetworkingTaskManager.unregisterRequestListener("drivekit-get-truck-versions-${brand.name}-${type.name}-${model}-$year")
        listener.onResponse(status, versions)
    }
}
