/*
 * Converts one date of a road context's raw safety values into a DKSafety, keeping the score as a
 * Double and truncating the event counts to Int.
 */
package com.melnebex.drivekit.driverdata.timeline

import com.melnebex.drivekit.driverdata.timeline.DKDriverTimeline.DKSafety

/**
 * Returns null when no trip was scored.
 */
internal object RoadSafetyFactory : (Number, Number, Number, Number, Number) -> DKSafety? {
    override fun invoke(
        numberTripScored: Number,
        score: Number,
        acceleration: Number,
        braking: Number,
        adherence: Number
    ): DKSafety? {
        // A truncated count of 0 or less gives null, so 0.9 scored trips gives no safety block.
        return if (numberTripScored.toInt() <= 0) {
            null
        } else DKSafety(
            score.toDouble(),
            acceleration.toInt(),
            braking.toInt(),
            adherence.toInt()
        )
    }
}
