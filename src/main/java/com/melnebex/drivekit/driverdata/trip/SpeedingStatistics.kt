/*
 * Trip-wide speeding figures and score, broken down by speed limit in a list of contexts.
 */
package com.melnebex.drivekit.driverdata.trip

import java.io.Serializable

data class SpeedingStatistics(
    val distance: Int,
    val duration: Int,
    val speedingDistance: Int,
    val speedingDuration: Int,
    val score: Double,
    val speedLimitContexts: List<SpeedLimitContext>
) : Serializable
