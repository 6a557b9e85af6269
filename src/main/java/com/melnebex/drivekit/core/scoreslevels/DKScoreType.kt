/*
 * Names the four score kinds, reads each kind's thresholds from ScoresLevelsCache and maps each
 * kind to the access right that gates it.
 */
package com.melnebex.drivekit.core.scoreslevels

import com.melnebex.drivekit.core.access.AccessType
import com.melnebex.drivekit.core.access.DriveKitAccess
import kotlin.ranges.ClosedRange

enum class DKScoreType {
    SAFETY,
    ECO_DRIVING,
    DISTRACTION,
    SPEEDING;

    fun getSteps(): List<Double> {
        // Throws NoSuchElementException if the cached list has no entry for this type.
        return ScoresLevelsCache.scores.first { it.type == this }.levels
    }

    fun getRange(): ClosedRange<Double> {
        // Relies on ascending levels; with the default SAFETY levels this gives 3.0..10.0.
        return getSteps().first().rangeTo(getSteps().last())
    }

    fun hasAccess(): Boolean {
        return DriveKitAccess.hasAccess(
            when (this) {
                SAFETY -> AccessType.SAFETY
                ECO_DRIVING -> AccessType.ECODRIVING
                DISTRACTION -> AccessType.PHONE_DISTRACTION
                SPEEDING -> AccessType.SPEEDING
            }
        )
    }
}
