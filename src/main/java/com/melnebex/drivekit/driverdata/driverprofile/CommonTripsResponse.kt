/*
 * Maps a server common-trip record to the public DKCommonTrip, turning the type and road context
 * strings into enums.
 */
package com.melnebex.drivekit.driverdata.driverprofile

import com.melnebex.drivekit.databaseutils.entity.RoadContext

internal data class CommonTripsResponse(val type: String,
                                        val count: Int,
                                        val distance: Int,
                                        val duration: Int,
                                        val roadContext: String) {
    fun toCommonTrip() : DKCommonTrip {
        // Any type other than exactly MOST_FREQUENT becomes UNKNOWN, whereas an unmatched
        // roadContext makes valueOf throw IllegalArgumentException.
        val commonTripType = if (type == "MOST_FREQUENT") DKCommonTripType.MOST_FREQUENT else DKCommonTripType.UNKNOWN
        return DKCommonTrip(commonTripType, count, distance, duration, RoadContext.valueOf(roadContext))
    }
}
