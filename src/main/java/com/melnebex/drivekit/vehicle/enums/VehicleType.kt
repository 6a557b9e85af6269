/*
 * Car or truck; getVehicleType maps a 1-based category index, so 6 gives TRUCK, and any index out
 * of range gives CAR.
 */
package com.melnebex.drivekit.vehicle.enums

enum class VehicleType {
    CAR,
    TRUCK;

    companion object {
        fun getVehicleType(typeIndex: Int): VehicleType = VehicleCategory.values().getOrNull(typeIndex - 1)?.vehicleType ?: CAR
    }
}
