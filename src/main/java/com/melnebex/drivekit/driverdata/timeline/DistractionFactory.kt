/*
 * Converts one date's raw phone-distraction values into a DKDistraction. The score stays a Double
 * and every count and duration is truncated to Int, so 12.7 becomes 12. Unlike the safety and
 * eco-driving factories, it takes no trip count and never returns null.
 */
package com.melnebex.drivekit.driverdata.timeline

import com.melnebex.drivekit.driverdata.timeline.DKDriverTimeline.DKDistraction

internal object DistractionFactory: (Number, Number, Number, Number, Number, Number, Number, Number) -> DKDistraction {
    override fun invoke(
        score: Number,
        unlock: Number,
        lock: Number,
        callAuthorized: Number,
        callForbidden: Number,
        callAuthorizedDuration: Number,
        callForbiddenDuration: Number,
        numberTripWithForbiddenCall: Number
    ): DKDistraction {
        return DKDistraction(
            score.toDouble(),
            unlock.toInt(),
            lock.toInt(),
            callAuthorized.toInt(),
            callForbidden.toInt(),
            callAuthorizedDuration.toInt(),
            callForbiddenDuration.toInt(),
            numberTripWithForbiddenCall.toInt()
        )
    }

}
