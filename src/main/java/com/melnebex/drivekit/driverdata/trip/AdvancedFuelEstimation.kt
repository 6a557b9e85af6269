/*
 * Serializable wrapper around a list of FuelEstimationContext entries.
 */
package com.melnebex.drivekit.driverdata.trip

import java.io.Serializable

data class AdvancedFuelEstimation(
    val fuelEstimationContext: List<FuelEstimationContext>
): Serializable
