/*
 * One score type's current and previous values with their trend; any of these may be missing.
 */
package com.melnebex.drivekit.driverdata.timeline

import com.melnebex.drivekit.core.scoreslevels.DKScoreType

data class DKScoreSynthesis(
    val scoreType: DKScoreType,
    val value: Double?,
    val previousValue: Double?,
    val evolutionTrend: DKScoreEvolutionTrend?
)
