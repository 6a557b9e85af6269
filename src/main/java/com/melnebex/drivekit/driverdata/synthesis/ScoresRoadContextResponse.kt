/*
 * One road-context entry of a synthesis response, with distance, duration and two scores.
 */
package com.melnebex.drivekit.driverdata.synthesis

import java.io.Serializable

internal data class ScoresRoadContextResponse(
    val roadContext: String,
    val distance: Double,
    val duration: Double,
    val efficiencyScore: Double,
    val safetyScore: Double
): Serializable
