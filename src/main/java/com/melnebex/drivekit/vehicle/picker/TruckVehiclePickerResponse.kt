/*
 * Truck characteristics whose names, types and defaults match VehicleBaseCharacteristics field for
 * field, plus a nullable ptac. Every field is defaulted, typeIndex to 1 and the other integers to
 * 0, and unlike the base class it is not Serializable.
 */
package com.melnebex.drivekit.vehicle.picker

data class TruckVehiclePickerResponse(
    val brand: String? = null,
    val model: String? = null,
    val version: String? = null,
    val year: String? = null,
    val typeIndex: Int = 1,
    val engineIndex: Int = 0,
    val power: Double = 0.0,
    val mass: Double = 0.0,
    val engineDisplacement: Double = 0.0,
    val gearboxIndex: Int = 0,
    val consumption: Double = 0.0,
    val autoGearboxNumber: Int = 0,
    val dqIndex: String? = null,
    val frontTireSize: String? = null,
    val rearTireSize: String? = null,
    val length: Double? = null,
    val width: Double? = null,
    val height: Double? = null,
    val engineCylinderNb: Int = 0,
    val driveWheels: Int = 0,
    val ptac: Double? = null
)
