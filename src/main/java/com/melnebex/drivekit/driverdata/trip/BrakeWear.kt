/*
 * Front and rear brake pad wear, distance, autonomy, total wear and wear rate, serializable like
 * the other trip records.
 */
package com.melnebex.drivekit.driverdata.trip

import java.io.Serializable

data class BrakeWear(
    val frontBrakePadWear: Int,
    val rearBrakePadWear: Int,
    val frontBrakeDistance: Int,
    val rearBrakeDistance: Int,
    val frontBrakeAutonomy: Int,
    val rearBrakeAutonomy: Int,
    val frontBrakeTotalWear: Double,
    val rearBrakeTotalWear: Double,
    val frontBrakeWearRate: Double,
    val rearBrakeWearRate: Double
) : Serializable
