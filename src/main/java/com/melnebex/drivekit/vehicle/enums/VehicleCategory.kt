/*
 * Vehicle categories, each tied to one vehicle type. Their order matters, because
 * VehicleType.getVehicleType reads typeIndex n as entry n. getCategories filters them by type.
 */
package com.melnebex.drivekit.vehicle.enums

enum class VehicleCategory(val vehicleType: VehicleType) {
    SMALL_CAR(VehicleType.CAR),
    COMPACT_CAR(VehicleType.CAR),
    FAMILY_CAR(VehicleType.CAR),
    SUV(VehicleType.CAR),
    VAN(VehicleType.CAR),
    TRUCK(VehicleType.TRUCK);

    companion object {
        fun getCategories(vehicleType: VehicleType): List<VehicleCategory> = values().filter { it.vehicleType == vehicleType }
    }
}
