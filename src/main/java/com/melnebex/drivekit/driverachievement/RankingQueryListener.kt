/*
 * Callback that receives a ranking together with its sync status.
 */
package com.melnebex.drivekit.driverachievement

import com.melnebex.drivekit.databaseutils.entity.Ranking

interface RankingQueryListener {
    fun onResponse(rankingSyncStatus: RankingSyncStatus, ranking: Ranking)
}
