/*
 * Callback receiving a picker status and non-null car characteristics.
 */
package com.melnebex.drivekit.vehicle.picker

interface CarVehicleCharacteristicsQueryListener {
    fun onResponse(status: VehiclePickerStatus, carCharacteristics: CarCharacteristics)
}
