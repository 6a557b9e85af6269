/*
 * Odometer sync outcome codes, including cache-only results and an unknown vehicle.
 */
package com.melnebex.drivekit.vehicle.odometer

enum class OdometerSyncStatus {
    SUCCESS,
    CACHE_DATA_ONLY,
    FAILED_TO_SYNC_CACHE_DATA_ONLY,
    VEHICLE_NOT_FOUND
}
