/*
 * Answers a pending streak query. It clears the shared callback so a later query sends a new
 * request, then passes the stored streaks to the listener with a success or cache-only status.
 */
package com.melnebex.drivekit.driverachievement

import com.melnebex.drivekit.dbachievementaccess.DbAchievementAccess

internal class StreakSyncHandler(private val listener: StreaksQueryListener) :
    CompletionListener {

    override fun onComplete(success: Boolean) {
        DriveKitDriverAchievement.requestStreakListener.streakSyncCallback = null
        val status = if (success) StreakSyncStatus.NO_ERROR else StreakSyncStatus.FAILED_TO_SYNC_STREAKS_CACHE_ONLY
        val streaks = DbAchievementAccess.findAllStreaks()
        listener.onResponse(status, streaks)
    }

}
