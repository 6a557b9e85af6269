/*
 * Turns a low-level sync status into the public callback. It stops listening for the sync request,
 * maps success to SUCCESS and both failure kinds to a cache-only failure, then passes the caller
 * whatever statistics are cached.
 */
package com.melnebex.drivekit.driverdata.community.statistics

import com.melnebex.drivekit.core.networking.NetworkingTaskManager

internal class CommunityStatisticsSyncHandler(private val callback: (status: CommunityStatisticsStatus, data: DKCommunityStatistics) -> Unit) : CommunityStatisticsSyncListener {

    override fun onSyncStatus(syncStatus: CommunityStatisticsSyncStatus) {
        NetworkingTaskManager.unregisterRequestListener("drivekit-community-statistics-sync-id")

        val status = when (syncStatus) {
            CommunityStatisticsSyncStatus.SUCCESS -> CommunityStatisticsStatus.SUCCESS
            CommunityStatisticsSyncStatus.FAILED_TO_SYNC_COMMUNITY_STATISTICS,
            CommunityStatisticsSyncStatus.INVALID_DATA ->
                CommunityStatisticsStatus.FAILED_TO_SYNC_COMMUNITY_STATISTICS_CACHE_ONLY
            else -> return
        }

        callback(status, CommunityStatisticsCache.getCachedStatistics())
    }
}
