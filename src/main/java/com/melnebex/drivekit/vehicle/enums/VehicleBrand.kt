/*
 * Brands with display names, each tagged with the vehicle types it covers. getBrands returns the
 * brands for one type in declaration order, so TRUCK gives RENAULT and SCANIA.
 */
package com.melnebex.drivekit.vehicle.enums

enum class VehicleBrand(val value: String, private val vehicleTypes: List<VehicleType>) {
    PEUGEOT("Peugeot", listOf(VehicleType.CAR)),
    RENAULT("Renault", listOf(VehicleType.CAR, VehicleType.TRUCK)),
    TOYOTA("Toyota", listOf(VehicleType.CAR)),
    VOLKSWAGEN("Volkswagen", listOf(VehicleType.CAR)),
    SCANIA("Scania", listOf(VehicleType.TRUCK));

    companion object {
        fun getBrands(vehicleType: VehicleType): List<VehicleBrand> = values().filter { vehicleType in it.vehicleTypes }
    }
}
