/*
 * Safety score of a trip, with plain and critical counts for each of its three event kinds.
 */
package com.melnebex.drivekit.driverdata.trip

import java.io.Serializable

data class Safety(
    val safetyScore: Double,
    val nbAdh: Int,
    val nbAccel: Int,
    val nbDecel: Int,
    val nbAdhCrit: Int,
    val nbAccelCrit: Int,
    val nbDecelCrit: Int
) : Serializable
