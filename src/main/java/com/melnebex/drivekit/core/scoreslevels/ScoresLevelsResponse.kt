/*
 * Response body with the raw threshold list for each of the four score types.
 */
package com.melnebex.drivekit.core.scoreslevels

internal data class ScoresLevelsResponse(
    val safety: List<Double>,
    val ecoDriving: List<Double>,
    val distraction: List<Double>,
    val speeding: List<Double>
)
