/*
 * Holds driver rank, trip count, distance, duration and score as one Serializable value; rank is a
 * Double, not an Int.
 */
package com.melnebex.drivekit.challenge

import java.io.Serializable

data class ChallengeDriverStatsResponse(val rank: Double,
                                        val numberTrip: Int,
                                        val distance: Double,
                                        val duration: Double,
                                        val score: Double) : Serializable
