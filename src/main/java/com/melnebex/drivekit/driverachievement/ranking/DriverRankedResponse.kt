/*
 * Holds one driver's entry in a ranking; pseudo may be null.
 */
package com.melnebex.drivekit.driverachievement.ranking

import java.io.Serializable

data class DriverRankedResponse(
    val userId: String,
    val pseudo: String?,
    val rank: Int,
    val score: Double,
    val distance: Double
): Serializable
