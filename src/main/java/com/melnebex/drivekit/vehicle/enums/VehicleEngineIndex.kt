/*
 * Engine kinds with codes 1 to 4, each tagged with the vehicle types it applies to.
 * getEnginesIndex filters them by type, so TRUCK gives DIESEL and ELECTRIC.
 */
package com.melnebex.drivekit.vehicle.enums

enum class VehicleEngineIndex(val value: Int, private val vehicleTypes: List<VehicleType>) {
    GASOLINE(1, listOf(VehicleType.CAR)),
    DIESEL(2, listOf(VehicleType.CAR, VehicleType.TRUCK)),
    ELECTRIC(3, listOf(VehicleType.CAR, VehicleType.TRUCK)),
    HYBRID(4, listOf(VehicleType.CAR));

    companion object {
        fun getEnginesIndex(vehicleType: VehicleType): List<VehicleEngineIndex> = values().filter { vehicleType in it.vehicleTypes }
    }
}
