/*
 * Converts one date's raw eco-driving values into a DKEcoDriving, with every value converted to
 * Double and numberTripScored used only as a gate.
 */
package com.melnebex.drivekit.driverdata.timeline

import com.melnebex.drivekit.driverdata.timeline.DKDriverTimeline.DKEcoDriving

/**
 * Returns null when no trip was scored.
 */
internal object EcoDrivingFactory: (Number, Number, Number, Number, Number, Number, Number, Number) -> DKEcoDriving? {
    override fun invoke(
        numberTripScored: Number,
        score: Number,
        efficiencyBrake: Number,
        efficiencyAcceleration: Number,
        efficiencySpeedMaintain: Number,
        co2Mass: Number,
        fuelVolume: Number,
        fuelSaving: Number
    ): DKEcoDriving? {
        // The count is truncated before the comparison, so 0, 0.5 or any negative value yields
        // null and that date gets no eco-driving block, while 3 scored trips build it.
        return if (numberTripScored.toInt() <= 0) {
            null
        } else {
            DKEcoDriving(
                score.toDouble(),
                efficiencyBrake.toDouble(),
                efficiencyAcceleration.toDouble(),
                efficiencySpeedMaintain.toDouble(),
                co2Mass.toDouble(),
                fuelVolume.toDouble(),
                fuelSaving.toDouble()
            )
        }
    }

}
