/*
 * Outcome codes for a trips query: no error, cached data only, or which sync step failed.
 */
package com.melnebex.drivekit.driverdata.trip

enum class TripsSyncStatus {
    NO_ERROR,
    CACHE_DATA_ONLY,
    FAILED_TO_SYNC_TRIPS_CACHE_ONLY,
    FAILED_TO_SYNC_SAFETY_EVENTS,
}
