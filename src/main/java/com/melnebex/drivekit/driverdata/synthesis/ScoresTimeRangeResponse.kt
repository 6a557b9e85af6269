/*
 * Groups per-period values for five score categories; SynthesisSyncListener turns each into a
 * ScoresTimeRange tagged by SynthesisType.
 */
package com.melnebex.drivekit.driverdata.synthesis

import java.io.Serializable

internal data class ScoresTimeRangeResponse(
    val efficiency: ScoresTimeRangeItemResponse,
    val safety: ScoresTimeRangeItemResponse,
    val phoneDistraction: ScoresTimeRangeItemResponse,
    val speeding: ScoresTimeRangeItemResponse,
    val distance: ScoresTimeRangeItemResponse
): Serializable
