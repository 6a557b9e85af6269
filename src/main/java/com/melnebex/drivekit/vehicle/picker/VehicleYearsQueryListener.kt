/*
 * Callback receiving a picker status and the years as plain strings.
 */
package com.melnebex.drivekit.vehicle.picker

interface VehicleYearsQueryListener {
    fun onResponse(status: VehiclePickerStatus, years: List<String>)
}
