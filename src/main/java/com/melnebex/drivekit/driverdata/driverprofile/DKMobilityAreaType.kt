/*
 * Key type of the mobility area radius map in DKDriverProfile.
 */
package com.melnebex.drivekit.driverdata.driverprofile

enum class DKMobilityAreaType {
    PERCENTILE_50TH, PERCENTILE_90TH
}
