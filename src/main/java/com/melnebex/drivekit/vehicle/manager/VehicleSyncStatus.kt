/*
 * Vehicle sync outcome codes; VehiclesListFragment redraws the same way for each value.
 */
package com.melnebex.drivekit.vehicle.manager

enum class VehicleSyncStatus {
    NO_ERROR,
    CACHE_DATA_ONLY,
    FAILED_TO_SYNC_VEHICLES_CACHE_ONLY
}
