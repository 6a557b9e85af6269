/*
 * Pairs a score type with its list of level thresholds.
 */
package com.melnebex.drivekit.core.scoreslevels

import java.io.Serializable

internal data class DKScore(
        val type: DKScoreType,
        val levels: List<Double>
):Serializable
