/*
 * Energy use and consumption for a trip, each beside its optimal counterpart.
 */
package com.melnebex.drivekit.driverdata.trip

import java.io.Serializable

data class EnergyEstimation(
    val energy: Double,
    val energyOpti: Double,
    val energyConsumption: Double,
    val energyOptiConsumption: Double
) : Serializable
