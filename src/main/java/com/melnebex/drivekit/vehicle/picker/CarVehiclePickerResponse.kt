/*
 * Car characteristics with the same types, order and defaults as VehicleBaseCharacteristics, but
 * with a car prefix on most numeric names (engineDisplacement has none). Every field is defaulted,
 * carTypeIndex to 1, and unlike the base class it is not Serializable.
 */
package com.melnebex.drivekit.vehicle.picker

data class CarVehiclePickerResponse(
    val brand: String? = null,
    val model: String? = null,
    val version: String? = null,
    val year: String? = null,
    val carTypeIndex: Int = 1,
    val carEngineIndex: Int = 0,
    val carPower: Double = 0.0,
    val carMass: Double = 0.0,
    val engineDisplacement: Double = 0.0,
    val carGearboxIndex: Int = 0,
    val carConsumption: Double = 0.0,
    val carAutoGearboxNumber: Int = 0,
    val dqIndex: String? = null,
    val frontTireSize: String? = null,
    val rearTireSize: String? = null,
    val length: Double? = null,
    val width: Double? = null,
    val height: Double? = null,
    val engineCylinderNb: Int = 0,
    val driveWheels: Int = 0
)
