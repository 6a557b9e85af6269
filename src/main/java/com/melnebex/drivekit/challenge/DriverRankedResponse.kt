/*
 * Holds one driver's ranking entry, including rank, score, previous rank and distance.
 */
package com.melnebex.drivekit.challenge

import java.io.Serializable

data class DriverRankedResponse(
    val pseudo: String,
    val rank: Int,
    val score: Double,
    val previousRank: Int,
    val distance: Double,
    val userId: String?
) : Serializable
