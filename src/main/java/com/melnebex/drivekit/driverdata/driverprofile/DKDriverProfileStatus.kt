/*
 * Outcomes of a driver profile request, including cache-only and forbidden results.
 */
package com.melnebex.drivekit.driverdata.driverprofile

enum class DKDriverProfileStatus {
    SUCCESS,
    FAILED_TO_SYNC_DRIVER_PROFILE_CACHE_ONLY,
    NO_DRIVER_PROFILE_YET,
    FORBIDDEN_ACCESS
}
