/*
 * Answers a pending badge query once the sync ends. It clears the shared callback so the next
 * query sends a new request, then passes the stored badges to the listener.
 */
package com.melnebex.drivekit.driverachievement

import com.melnebex.drivekit.dbachievementaccess.DbAchievementAccess

internal class BadgeSyncHandler(private val listener: BadgesQueryListener) : RankingListener {

    override fun onRankingResult(success: Boolean, newAcquiredBadges: Int) {
        DriveKitDriverAchievement.requestBadgeListener.badgeSyncCallback = null
        val status = if (success) BadgeSyncStatus.NO_ERROR else BadgeSyncStatus.FAILED_TO_SYNC_BADGES_CACHE_ONLY

        // Badges are read from storage in both cases, so after a failure the listener still gets
        // the cached set.
        val badges = DbAchievementAccess.findAllBadges()
        listener.onResponse(status, badges, newAcquiredBadges)
    }
}
