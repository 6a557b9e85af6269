/*
 * Serializable record for one context id, holding distance, duration, and energy and consumption
 * figures alongside their Opti variants.
 */
package com.melnebex.drivekit.driverdata.trip

import java.io.Serializable

data class AdvancedEnergyEstimation(
    val contextId: Int,
    val distance: Double,
    val duration: Double,
    val energy: Double,
    val energyOpti: Double,
    val energyConsumption: Double,
    val energyOptiConsumption: Double
): Serializable
