/*
 * Callback that receives the streak sync status and the stored streaks.
 */
package com.melnebex.drivekit.driverachievement

import com.melnebex.drivekit.databaseutils.entity.Streak

interface StreaksQueryListener {
    fun onResponse(streakSyncStatus: StreakSyncStatus, streaks: List<Streak>)
}
