/*
 * Converts one date's raw speeding values into a DKSpeeding that is never null, truncating the
 * duration to Int and keeping the score and distance as Double.
 */
package com.melnebex.drivekit.driverdata.timeline

import com.melnebex.drivekit.driverdata.timeline.DKDriverTimeline.DKSpeeding

internal object SpeedingFactory : (Number, Number, Number) -> DKSpeeding {
    override fun invoke(score: Number, speedingDuration: Number, speedingDistance: Number): DKSpeeding {
        return DKSpeeding(score.toDouble(), speedingDuration.toInt(), speedingDistance.toDouble())
    }

}
