/*
 * Builds the request addresses for streaks, badges and ranking from the configured base address,
 * plus the identifier that pairs a ranking request with its listener.
 */
package com.melnebex.drivekit.driverachievement

import com.melnebex.drivekit.core.DriveKit

/**
 * The addresses are computed once, when this object is first used.
 */
internal object AchievementUrls {

    // ********************** URLs

    val streaksUrl = DriveKit.config.baseUrl + "/v2/drivekit/driver/games/streaks"
    val badgesUrl = DriveKit.config.baseUrl + "/v2/drivekit/driver/achievements/badges"
    val rankingUrl = DriveKit.config.baseUrl + "/v2/drivekit/driver/ranking"

    // ********************** SYNC IDENTIFIERS

    internal fun buildRankingSyncId(rankingType: String, rankingPeriod: String, groupName: String): String {
        // Type, period and group all go into the identifier, so each combination gets its own
        // listener registration.
        return "drivekit-ranking-$rankingType-$rankingPeriod-$groupName-sync-identifier"
    }
}
