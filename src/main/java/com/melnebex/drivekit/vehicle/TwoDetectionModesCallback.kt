/*
 * Completes a request that changes the detection modes of two vehicles at once. It unregisters the
 * listener keyed by both ids and both mode names. Only on SUCCESS does it apply both modes
 * locally, and in every case it then reports the status to the caller.
 */
package com.melnebex.drivekit.vehicle

import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.databaseutils.entity.DetectionMode
import com.melnebex.drivekit.databaseutils.entity.Vehicle
import com.melnebex.drivekit.vehicle.manager.DetectionModeStatus
import com.melnebex.drivekit.vehicle.manager.VehicleUpdateDetectionModeQueryListener

internal class TwoDetectionModesCallback(
    private val vehicle: Vehicle,
    private val vehicleDetectionMode: DetectionMode,
    private val vehicle2: Vehicle,
    private val vehicle2DetectionMode: DetectionMode,
    private val listener: VehicleUpdateDetectionModeQueryListener
) : DetectionModeStatusListener {
    override fun onDetectionModeStatus(status: DetectionModeStatus) {
        // The key joins the first vehicle's id and mode name with the second vehicle's id and mode
        // name, in that order, so swapping the vehicles gives a different key.
        NetworkingTaskManager.unregisterRequestListener(
            "drivekit-update-two-detection-modes-" +
                    "${vehicle.vehicleId}-${vehicleDetectionMode.name}-" +
                    "${vehicle2.vehicleId}-${vehicle2DetectionMode.name}"
        )
        if (status == DetectionModeStatus.SUCCESS) {
            // The first update passes false as a third argument, while the second uses the
            // default, so the two vehicles are not handled identically; keep this order and flag.
            DriveKitVehicle.manageDetectionModeUpdate(vehicle, vehicleDetectionMode, false)
            DriveKitVehicle.manageDetectionModeUpdate(vehicle2, vehicle2DetectionMode)
        }
        listener.onResponse(status)
    }
}
