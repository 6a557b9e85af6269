/*
 * Eco-driving score for a trip, split into acceleration, main and deceleration parts, with their
 * deviations and an energy class.
 */
package com.melnebex.drivekit.driverdata.trip

import java.io.Serializable

data class EcoDriving(
    val score: Double,
    val scoreAccel: Double,
    val scoreMain: Double,
    val scoreDecel: Double,
    val stdDevAccel: Double,
    val stdDevMain: Double,
    val stdDevDecel: Double,
    val energyClass: Int
) : Serializable
