/*
 * Holds challenge-wide totals as one Serializable value: driver and trip counts, distance,
 * duration, and a score alongside minScore and maxScore.
 */
package com.melnebex.drivekit.challenge

import java.io.Serializable

data class ChallengeStatsResponse(val numberDriver: Int,
                                  val numberTrip: Int,
                                  val distance: Double,
                                  val duration: Double,
                                  val score: Double,
                                  val minScore: Double,
                                  val maxScore: Double) : Serializable
