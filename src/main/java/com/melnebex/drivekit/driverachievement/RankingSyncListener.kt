/*
 * Handles the server reply to a ranking sync. It turns the response into a Ranking entity and
 * carries over the user's earlier position from the stored ranking. It then saves the result and
 * tells the handler whether the sync succeeded. The type, period and group name given at
 * construction both find the stored row and label the new one.
 */
package com.melnebex.drivekit.driverachievement

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.databaseutils.entity.DriverRanked
import com.melnebex.drivekit.databaseutils.entity.Ranking
import com.melnebex.drivekit.databaseutils.entity.RankingType
import com.melnebex.drivekit.dbachievementaccess.DbAchievementAccess
import com.melnebex.drivekit.driverachievement.ranking.RankingPeriod
import com.melnebex.drivekit.driverachievement.ranking.RankingResponse
import com.google.gson.reflect.TypeToken

internal class RankingSyncListener(val rankingType: RankingType,
                                   val rankingPeriod: RankingPeriod,
                                   val groupName: String,
                                   val listener: RankingSyncHandler):
    RequestListener<Any?>(object : TypeToken<RankingResponse>() {}.type) {
    override fun onResponse(response: Any?) {
        // The cast expects the parser to have produced a RankingResponse; any other object throws
        // ClassCastException.
        val rankingResponse = response as RankingResponse
        val driversRanked = mutableListOf<DriverRanked>()
        rankingResponse.driversRanked.forEach {
            driversRanked.add(DriverRanked(it.userId, it.pseudo, it.rank, it.score, it.distance))
        }
        val ranking =
            Ranking(
                rankingType,
                rankingPeriod.value,
                groupName,
                rankingResponse.userRanked.rank,
                driversRanked,
                rankingResponse.nbDriverRanked,
                null)
        val previousRankingInDb = DbAchievementAccess.findRankingByTypeAndPeriodAndGroupName(rankingType, rankingPeriod.value, groupName)
        // With no stored ranking, userPreviousPosition stays null as built above.
        previousRankingInDb?.let {
            // Example: the stored ranking has position 5 and previous 8. A new position of 3 sets
            // previous to 5. An unchanged position of 5 keeps previous at 8, so the last real move
            // survives repeated syncs. A null stored previous always takes the stored position.
            if (it.userPreviousPosition == null || (it.userPosition != ranking.userPosition)){
                ranking.userPreviousPosition = it.userPosition
            } else {
                ranking.userPreviousPosition = it.userPreviousPosition
            }
        }
        DbAchievementAccess.saveRanking(ranking)
        // Success is reported only after the ranking is saved.
        listener.onResult(true)
    }

    // On failure the stored ranking is left untouched and the handler gets false.
    override fun onErrorResponse(statusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e("DriveKit Driver Achievement", "Failed to synchronize Ranking with status code : $statusCode, " +
                "errorType : $errorType and message : $message")
        listener.onResult(false)
    }
}
