/*
 * Counts of driving maneuvers on a trip, each nullable, unlike the request form, where every count
 * is required.
 */
package com.melnebex.drivekit.driverdata.trip

import java.io.Serializable

data class ManeuverData(
    val nbStraightReverseDrivings: Int?,
    val nbCurveReverseDrivings: Int?,
    val nbTurns: Int?,
    val nbHillStarts: Int?,
    val nbRoundAbouts: Int?,
    val nbEmergencyStops: Int?,
    val nbAngledParkings: Int?,
    val nbParallelParkings: Int?,
    val nbBayParkings: Int?
) : Serializable
