package com.melnebex.drivekit.driverdata.community.statistics

/**
 * Result of a sync attempt alone, with no fallback to cached data.
 */
enum class CommunityStatisticsSyncStatus {
    /**
     * This status means the community statistics have been synced successfully.
     */
    SUCCESS,

    /**
     * This status means the community statistics do not have valid data.
     */
    INVALID_DATA,

    /**
     * This status means the community statistics have failed to sync.
     */
    FAILED_TO_SYNC_COMMUNITY_STATISTICS,
}
