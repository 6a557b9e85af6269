/*
 * Callback receiving a picker status and a list of VehicleVersion pairs.
 */
package com.melnebex.drivekit.vehicle.picker

interface VehicleVersionsQueryListener {
    fun onResponse(status: VehiclePickerStatus, versions: List<VehicleVersion>)
}
