/*
 * Callback receiving a picker status and non-null truck characteristics.
 */
package com.melnebex.drivekit.vehicle.picker

interface TruckVehicleCharacteristicsQueryListener {
    fun onResponse(status: VehiclePickerStatus, truckCharacteristics: TruckCharacteristics)
}
