/*
 * Groups the user's ranked entry, the ranked driver list and a count.
 */
package com.melnebex.drivekit.driverachievement.ranking

import java.io.Serializable

data class RankingResponse(
    val userRanked: DriverRankedResponse,
    val driversRanked: List<DriverRankedResponse>,
    val nbDriverRanked: Int
): Serializable
