/*
 * Serializable holder of two trip condition flags and integer weather and context codes.
 */
package com.melnebex.drivekit.driverdata.trip.manualtrip

import java.io.Serializable

internal data class ConditionDataResponse(
    var dayTimeTrip: Boolean,
    var weekDay: Boolean,
    var weather: Int,
    var context: Int
) : Serializable
