/*
 * Eco-driving scores for one context of a trip, with that context's distance and duration.
 */
package com.melnebex.drivekit.driverdata.trip

import java.io.Serializable

data class EcoDrivingContext(
    val contextId: Int,
    val distance: Double,
    val duration: Double,
    val efficiencyScore: Double,
    val scoreAccel: Double,
    val scoreMain: Double,
    val scoreDecel: Double
) : Serializable
