/*
 * Fuel and CO2 figures for a trip, including the idle-time portions, the engine temperature status
 * and the cold-engine fuel volume.
 */
package com.melnebex.drivekit.driverdata.trip

import java.io.Serializable

data class FuelEstimation(
    val co2Mass: Double,
    val co2Emission: Double,
    val fuelVolume: Double,
    val fuelConsumption: Double,
    val idleFuelVolume: Double,
    val idleFuelPercentage: Double,
    val idleFuelConsumption: Double,
    val idleCo2Emission: Double,
    val idleCo2Mass: Double,
    val engineTempStatus: Boolean,
    val coldFuelVolume: Double
) : Serializable
