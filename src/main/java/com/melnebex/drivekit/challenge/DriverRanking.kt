/*
 * Holds the user's own ranking, an optional list of ranked drivers and a count.
 */
package com.melnebex.drivekit.challenge

import java.io.Serializable

data class DriverRanking(
    val userRanked: DriverRankedResponse,
    val driversRanked: List<DriverRankedResponse>?,
    val nbDriverRanked: Int
) : Serializable
