/*
 * Activity levels for a driver profile, from low to high.
 */
package com.melnebex.drivekit.driverdata.driverprofile

enum class DKActivityProfile {
    LOW, MEDIUM, HIGH
}
