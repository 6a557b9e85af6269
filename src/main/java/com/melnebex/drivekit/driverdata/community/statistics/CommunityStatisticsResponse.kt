/*
 * Carries community totals and one ScoreStatisticsResponse per score; distraction and speeding may
 * be null, while safety and eco-driving may not.
 */
package com.melnebex.drivekit.driverdata.community.statistics

internal data class CommunityStatisticsResponse(
    val activeDriverNumber: Int,
    val tripNumber: Int,
    val distance: Double,
    val duration: Int,
    val safety: ScoreStatisticsResponse,
    val ecoDriving: ScoreStatisticsResponse,
    val distraction: ScoreStatisticsResponse?,
    val speeding: ScoreStatisticsResponse?
)
