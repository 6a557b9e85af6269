/*
 * Completes a detection-mode update for one vehicle. It unregisters the request listener keyed by
 * vehicle id and mode name, and applies the new mode locally through DriveKitVehicle only on
 * SUCCESS. It then reports the status to the caller.
 */
package com.melnebex.drivekit.vehicle

import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.databaseutils.entity.DetectionMode
import com.melnebex.drivekit.databaseutils.entity.Vehicle
import com.melnebex.drivekit.vehicle.manager.DetectionModeStatus
import com.melnebex.drivekit.vehicle.manager.VehicleUpdateDetectionModeQueryListener

internal class DetectionModeCallback(
    private val vehicle: Vehicle,
    private val detectionMode: DetectionMode,
    private val listener: VehicleUpdateDetectionModeQueryListener
) : DetectionModeStatusListener {
    override fun onDetectionModeStatus(status: DetectionModeStatus) {
        // For vehicle id v1, the key is "drivekit-vehicle-update-detection-mode-v1-" followed by
        // the mode's enum constant name.
        NetworkingTaskManager.unregisterRequestListener(
            "drivekit-vehicle-update-detection-mode-${vehicle.vehicleId}-${detectionMode.name}"
        )
        if (status == DetectionModeStatus.SUCCESS) {
            // Local state changes only after the server has accepted the mode; on ERROR nothing is
            // applied.
            DriveKitVehicle.manageDetectionModeUpdate(vehicle, detectionMode)
        }
        listener.onResponse(status)
    }
}
