/*
 * Speeding figures within one speed limit: total and speeding distance and duration, with a score.
 */
package com.melnebex.drivekit.driverdata.trip

import java.io.Serializable

data class SpeedLimitContext(
    val speedLimit: Int,
    val distance: Int,
    val duration: Int,
    val speedingDistance: Int,
    val speedingDuration: Int,
    val score: Double
) : Serializable
