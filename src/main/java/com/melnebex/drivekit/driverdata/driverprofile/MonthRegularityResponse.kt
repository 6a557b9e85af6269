/*
 * Holds monthly regularity figures and maps them one-to-one into DKDriverRegularity.
 */
package com.melnebex.drivekit.driverdata.driverprofile

internal data class MonthRegularityResponse(
    val numberMonth: Int,
    val numberTripMean: Int,
    val numberTripStd: Int,
    val distanceMean: Int,
    val distanceStd: Int,
    val durationMean: Int,
    val durationStd: Int
) {

    /**
     * Fields are passed by position, so this order must match the constructor's parameter order.
     */
    fun toDriverRegularity() = DKDriverRegularity(numberMonth, numberTripMean, numberTripStd,
        distanceMean, distanceStd, durationMean, durationStd)

}
