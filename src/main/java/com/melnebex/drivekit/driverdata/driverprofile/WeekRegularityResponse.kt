/*
 * Holds the weekly regularity statistics of the profile response and copies them, field for field
 * and in the same order, into a DKDriverRegularity.
 */
package com.melnebex.drivekit.driverdata.driverprofile

internal data class WeekRegularityResponse(
    val numberWeek: Int,
    val numberTripMean: Int,
    val numberTripStd: Int,
    val distanceMean: Int,
    val distanceStd: Int,
    val durationMean: Int,
    val durationStd: Int
) {
    fun toDriverRegularity() = DKDriverRegularity(
        numberWeek, numberTripMean, numberTripStd, distanceMean, distanceStd, durationMean, durationStd
    )
}
