/*
 * Outcome codes a ranking request reports alongside the returned ranking.
 */
package com.melnebex.drivekit.driverachievement

enum class RankingSyncStatus {
    NO_ERROR,
    CACHE_DATA_ONLY,
    USER_NOT_RANKED,
    FAILED_TO_SYNC_RANKING_CACHE_ONLY
}
