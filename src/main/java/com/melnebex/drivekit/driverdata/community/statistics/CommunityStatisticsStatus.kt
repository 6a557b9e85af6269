package com.melnebex.drivekit.driverdata.community.statistics

/**
 * Outcome of reading community statistics. Only SUCCESS means freshly fetched data; both cache
 * statuses return the locally stored copy.
 */
enum class CommunityStatisticsStatus {
    /**
     * This status means the community statistics have been fetched successfully.
     */
    SUCCESS,

    /**
     * This status means the community statistics have not been fetched.
     * The community statistics are loaded from local cached data.
     */
    CACHE_DATA_ONLY,

    /**
     * This status means the community statistics have failed to sync.
     * The community statistics are loaded from local cached data.
     */
    FAILED_TO_SYNC_COMMUNITY_STATISTICS_CACHE_ONLY,

    /**
     * This status means the community statistics user is not connected
     */
    USER_NOT_CONNECTED

}
