/*
 * Converts one road context share into a DKDriverRoadContextInfo-style DKRoadContextInfo.
 */
package com.melnebex.drivekit.driverdata.driverprofile

import com.melnebex.drivekit.databaseutils.entity.RoadContext

internal data class PercentageRoadContextResponse(
    val context: String,
    val distance: Double,
    val duration: Double,
    val energy: Double
) {
    fun toRoadContextInfo(): DKRoadContextInfo {
        // valueOf needs context to match a RoadContext constant name exactly, case included, or it
        // throws IllegalArgumentException.
        return DKRoadContextInfo(RoadContext.valueOf(context), distance, duration, energy)
    }
}
