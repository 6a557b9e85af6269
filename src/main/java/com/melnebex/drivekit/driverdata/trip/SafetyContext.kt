/*
 * Safety figures for one context of a trip: distance, duration, the same six event counts as
 * Safety, and a score.
 */
package com.melnebex.drivekit.driverdata.trip

import java.io.Serializable

data class SafetyContext(
    val contextId: Int,
    val distance: Double,
    val duration: Double,
    val nbAdh: Int,
    val nbAccel: Int,
    val nbDecel: Int,
    val nbAdhCrit: Int,
    val nbAccelCrit: Int,
    val nbDecelCrit: Int,
    val safetyScore: Double
) : Serializable
