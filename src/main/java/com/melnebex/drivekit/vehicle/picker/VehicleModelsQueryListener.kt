/*
 * Callback receiving a picker status and the model names as plain strings.
 */
package com.melnebex.drivekit.vehicle.picker

interface VehicleModelsQueryListener {
    fun onResponse(status: VehiclePickerStatus, models: List<String>)
}
