/*
 * Possible outcomes of a manual trip sync, from full success to cache-only data.
 */
package com.melnebex.drivekit.driverdata.trip.manualtrip

enum class ManualTripsSyncStatus {
    SUCCESS,
    CACHE_DATA_ONLY,
    FAILED_TO_SYNC_MANUAL_TRIPS_CACHE_ONLY
}
