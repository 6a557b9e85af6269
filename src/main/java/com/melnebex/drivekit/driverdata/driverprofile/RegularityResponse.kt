/*
 * Bundles the week and month regularity responses into one object.
 */
package com.melnebex.drivekit.driverdata.driverprofile

internal data class RegularityResponse(
    val week: WeekRegularityResponse,
    val month: MonthRegularityResponse
)
