/*
 * Pairs best and current streak results with a theme; all serializable.
 */
package com.melnebex.drivekit.driverachievement.streak

import java.io.Serializable

data class StreakResponse(
    val best: StreakResult,
    val current: StreakResult,
    val theme: String): Serializable
