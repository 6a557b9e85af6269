/*
 * Results of a timeline sync, from full success to cache-only and no timeline yet.
 */
package com.melnebex.drivekit.driverdata.timeline

enum class TimelineSyncStatus {
    NO_ERROR,
    CACHE_DATA_ONLY,
    FAILED_TO_SYNC_TIMELINE_CACHE_ONLY,
    NO_TIMELINE_YET
}
