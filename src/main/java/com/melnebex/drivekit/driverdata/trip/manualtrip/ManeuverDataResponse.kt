/*
 * Maneuver counts as received for a manual trip, all required and matching ManeuverDataRequest
 * field for field.
 */
package com.melnebex.drivekit.driverdata.trip.manualtrip

import java.io.Serializable

internal data class ManeuverDataResponse(
    val nbStraightReverseDrivings: Int,
    val nbCurveReverseDrivings: Int,
    val nbTurns: Int,
    val nbHillStarts: Int,
    val nbRoundAbouts: Int,
    val nbEmergencyStops: Int,
    val nbAngledParkings: Int,
    val nbParallelParkings: Int,
    val nbBayParkings: Int
) : Serializable
