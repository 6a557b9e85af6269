/*
 * Two-value classification stored as the regularity field of DKDriverProfile.
 */
package com.melnebex.drivekit.driverdata.driverprofile

enum class DKRegularityProfile {
    REGULAR, INTERMITTENT
}
