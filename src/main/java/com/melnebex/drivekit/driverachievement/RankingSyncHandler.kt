/*
 * Completes one ranking query. It unregisters the listener added for this type, period and group.
 * It then reads that ranking from storage and reports it with a status based on the sync outcome.
 */
package com.melnebex.drivekit.driverachievement

import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.databaseutils.entity.Ranking
import com.melnebex.drivekit.databaseutils.entity.RankingType
import com.melnebex.drivekit.dbachievementaccess.DbAchievementAccess
import com.melnebex.drivekit.driverachievement.ranking.RankingPeriod

internal class RankingSyncHandler(private val rankingType: RankingType,
                                  private val rankingPeriod: RankingPeriod,
                                  private val groupName: String,
                                  private val listener: RankingQueryListener) : SuccessListener {

    override fun onResult(success: Boolean) {
        // Uses the same identifier built in `getRanking`, so the registration made there is
        // removed.
        NetworkingTaskManager.unregisterRequestListener(AchievementUrls.buildRankingSyncId(rankingType.value, rankingPeriod.value, groupName))
        val status: RankingSyncStatus
        val ranking: Ranking
        if (success) {
            // If no ranking is stored, the method returns and the listener is never called.
            ranking = DbAchievementAccess.findRankingByTypeAndPeriodAndGroupName(rankingType, rankingPeriod.value, groupName) ?: return
            // A user position of 0 is reported as not ranked, while any other position counts as a
            // normal result.
            status =  if (ranking.userPosition == 0) RankingSyncStatus.USER_NOT_RANKED else RankingSyncStatus.NO_ERROR
        } else {
            // On failure the cached ranking is returned, and if there is none the listener gets no
            // answer.
            ranking = DbAchievementAccess.findRankingByTypeAndPeriodAndGroupName(rankingType, rankingPeriod.value, groupName) ?: return
            status = RankingSyncStatus.FAILED_TO_SYNC_RANKING_CACHE_ONLY
        }
        listener.onResponse(status, ranking)
    }
}
