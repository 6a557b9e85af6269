/*
 * Distance bands for a driver profile, ordered from very short to very long.
 */
package com.melnebex.drivekit.driverdata.driverprofile

enum class DKDistanceProfile {
    VERY_SHORT, SHORT, MEDIUM, LONG, VERY_LONG
}
