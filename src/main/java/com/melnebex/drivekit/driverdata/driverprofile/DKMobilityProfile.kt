/*
 * Value of DKDriverProfile.mobility; declaration order sets ordinal and comparison order.
 */
package com.melnebex.drivekit.driverdata.driverprofile

enum class DKMobilityProfile {
    NARROW, SMALL, MEDIUM, LARGE, WIDE, VAST
}
