/*
 * Singleton gateway that sends badge, ranking and streak data through the shared
 * DriveKit.driveKitDatabase instance and holds no state of its own. Each query helper returns an
 * open where-builder. The find methods finish it with a filter or noFilter, then query or
 * queryOne, then execute or executeOne, so they hand back results rather than a query object.
 */
package com.melnebex.drivekit.dbachievementaccess

import com.melnebex.drivekit.core.DriveKit
import com.melnebex.drivekit.databaseutils.WhereReference
import com.melnebex.drivekit.databaseutils.entity.Badge
import com.melnebex.drivekit.databaseutils.entity.Ranking
import com.melnebex.drivekit.databaseutils.entity.RankingType
import com.melnebex.drivekit.databaseutils.entity.Streak

object DbAchievementAccess {

    fun badgeQuery(): WhereReference<Badge> = DriveKit.driveKitDatabase.badgeQuery()

    // ranking
    fun rankingQuery(): WhereReference<Ranking> = DriveKit.driveKitDatabase.rankingQuery()
    fun saveRanking(ranking: Ranking) = DriveKit.driveKitDatabase.insert(ranking)
    /**
     * All three fields must match, joined with and; queryOne then executeOne returns one Ranking,
     * or null when no row matches.
     */
    fun findRankingByTypeAndPeriodAndGroupName(
            rankingType: RankingType,
            rankingPeriod: String,
            groupName: String
    ): Ranking? =
            rankingQuery()
                    .whereEqualTo("rankingType", rankingType)
                    .and()
                    .whereEqualTo("rankingPeriod", rankingPeriod)
                    .and()
                    .whereEqualTo("groupName", groupName)
                    .queryOne()
                    .executeOne()

    // streaks
    fun streakQuery(): WhereReference<Streak> = DriveKit.driveKitDatabase.streakQuery()
    fun saveStreaks(streaks: List<Streak>) = DriveKit.driveKitDatabase.insert(streaks)
    fun findAllStreaks() = streakQuery().noFilter().query().execute()

    // badges
    fun deleteAllBadges() = DriveKit.driveKitDatabase.deleteAllBadges()
    fun saveBadges(badges: List<Badge>) = DriveKit.driveKitDatabase.insert(badges)
    /**
     * With noFilter and no orderBy, every stored badge comes back in whatever order the query
     * yields.
     */
    fun findAllBadges() = badgeQuery().noFilter().query().execute()

    /**
     * Clears streaks, badges and rankings through three separate database calls, in that order.
     */
    fun reset() {
        DriveKit.driveKitDatabase.deleteStreaks()
        DriveKit.driveKitDatabase.deleteAllBadges()
        DriveKit.driveKitDatabase.deleteAllRankings()
    }
}
