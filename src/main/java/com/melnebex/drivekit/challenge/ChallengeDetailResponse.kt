/*
 * Groups driver stats, a DriverRanking, challenge-wide stats and the itinIds strings into one
 * Serializable value with field-wise equality.
 */
package com.melnebex.drivekit.challenge

import java.io.Serializable

data class ChallengeDetailResponse(val driverStats: ChallengeDriverStatsResponse,
                                   val driverRanking: DriverRanking,
                                   val challengeStats: ChallengeStatsResponse,
                                   val itinIds : List<String>) : Serializable
