/*
 * Holds one vehicle's characteristics as a serializable value: brand, model, version, year, tire
 * sizes and the three dimensions may be null, while every numeric index, power, mass and count
 * always carries a value.
 */
package com.melnebex.drivekit.vehicle.manager

import java.io.Serializable

data class VehicleCharacteristics(
    val brand: String?,
    val model: String?,
    val version: String?,
    val year: String?,
    val typeIndex: Int,
    val engineIndex: Int,
    val power: Double,
    val mass: Double,
    val engineDisplacement: Double,
    val gearboxIndex: Int,
    val consumption: Double,
    val autoGearboxNumber: Int,
    val frontTireSize: String?,
    val rearTireSize: String?,
    val length: Double?,
    val width: Double?,
    val height: Double?,
    val engineCylinderNb: Int,
    val driveWheels: Int
) : Serializable
