/*
 * Callback that receives the badge sync status, the stored badges and the count of newly reached
 * levels.
 */
package com.melnebex.drivekit.driverachievement

import com.melnebex.drivekit.databaseutils.entity.Badge

interface BadgesQueryListener {
    fun onResponse(badgeSyncStatus: BadgeSyncStatus, badges: List<Badge>, newAcquiredBadgesCount : Int)
}
