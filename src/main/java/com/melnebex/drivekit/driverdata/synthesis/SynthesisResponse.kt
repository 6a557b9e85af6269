/*
 * Top-level synthesis response: per-period scores, a list of road-context scores, and string
 * customer data.
 */
package com.melnebex.drivekit.driverdata.synthesis

import java.io.Serializable

internal data class SynthesisResponse(
    val scoresTimeRange: ScoresTimeRangeResponse,
    val scoresRoadContext: List<ScoresRoadContextResponse>,
    val customerData: Map<String, String>
) : Serializable
