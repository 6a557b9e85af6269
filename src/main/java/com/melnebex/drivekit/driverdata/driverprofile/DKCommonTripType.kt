/*
 * Common trip kinds in a driver profile: most frequent or unknown.
 */
package com.melnebex.drivekit.driverdata.driverprofile

enum class DKCommonTripType {
    MOST_FREQUENT, UNKNOWN
}
