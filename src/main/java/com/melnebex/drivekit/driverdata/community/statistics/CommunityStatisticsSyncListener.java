package com.melnebex.drivekit.driverdata.community.statistics;

/**
 * Callback receiving the community statistics synchronization status.
 */
public interface CommunityStatisticsSyncListener {
    /**
     * The possible status values are defined in CommunityStatisticsSyncStatus.
     */
    void onSyncStatus(CommunityStatisticsSyncStatus syncStatus);
}
