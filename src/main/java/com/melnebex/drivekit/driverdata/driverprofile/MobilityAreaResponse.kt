/*
 * Pairs a mobility area type label with its radius value.
 */
package com.melnebex.drivekit.driverdata.driverprofile

internal data class MobilityAreaResponse(
    val type: String,
    val radius: Int
)
