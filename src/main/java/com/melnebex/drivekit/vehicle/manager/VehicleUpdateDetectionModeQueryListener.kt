/*
 * Callback with a DetectionModeStatus; VehiclesListFragment counts anything but SUCCESS as
 * failure.
 */
package com.melnebex.drivekit.vehicle.manager

interface VehicleUpdateDetectionModeQueryListener {
    fun onResponse(status: DetectionModeStatus)
}
