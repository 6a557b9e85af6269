/*
 * Receives the badge list from the server, turns it into stored badges and reports how many levels
 * were newly reached. Each response entry's theme key picks a category, and each of its levels
 * becomes a characteristic. The stored badges are then replaced and the comparison count is
 * computed. The result goes to whichever callback `getBadges` set, and a failure is reported to
 * that callback the same way.
 */
package com.melnebex.drivekit.driverachievement

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.databaseutils.entity.Badge
import com.melnebex.drivekit.databaseutils.entity.BadgeCategory
import com.melnebex.drivekit.databaseutils.entity.BadgeCharacteristics
import com.melnebex.drivekit.databaseutils.entity.Level
import com.melnebex.drivekit.dbachievementaccess.DbAchievementAccess
import com.melnebex.drivekit.driverachievement.badge.BadgeResponse
import com.google.gson.reflect.TypeToken
import kotlin.math.max

internal class BadgeRequestListener : RequestListener<List<BadgeResponse>>(object : TypeToken<List<BadgeResponse>>() {}.type) {

    // Set by `getBadges` while a sync is pending and cleared by `BadgeSyncHandler`, so a non-null
    // value means a request is in flight.
    var badgeSyncCallback: RankingListener? = null

    override fun onResponse(response: List<BadgeResponse>) {
        val newBadges = mutableListOf<Badge>()
        // Read before the delete below, so the old acquired count can be compared with the new
        // one.
        val previousBadges = DbAchievementAccess.findAllBadges()
        response.forEach {
            // Any theme key not listed maps to null, and that entry is skipped without error.
            val category = when (it.themeKey) {
                "badge_rain_trip_theme", "badge_range_long_theme",
                "badge_range_short_theme", "badge_distance_beginer_theme",
                "badge_range_average_theme", "badge_trip_number_theme",
                "badge_distance_expert_theme", "badge_extra_urban_distance_theme",
                "badge_urban_distance_theme", "badge_distance_intermediate_theme",
                "badge_night_trip_theme", "badge_expressway_distance_theme" -> BadgeCategory.GENERIC
                "badge_acceleration_theme", "badge_safety_theme", "badge_braking_theme", "badge_adherence_theme" -> BadgeCategory.SAFETY
                "badge_phone_call_theme" -> BadgeCategory.CALL
                "badge_phone_distraction_theme" -> BadgeCategory.PHONE_DISTRACTION
                "badge_efficiency_urban_theme", "badge_efficiency_expressway_theme", "badge_efficiency_extra_urban_theme" -> BadgeCategory.ECO_DRIVING
                else -> null
            }
            val badge = category?.let { category ->
                val characteristicsList = mutableListOf<BadgeCharacteristics>()
                // Each level's position in the response list (0 for the first) is passed to
                // `Level.getEnum`.
                it.levels.forEach { level ->
                    characteristicsList.add(BadgeCharacteristics(Level.getEnum(it.levels.indexOf(level))
                            , level.nameKey
                            , level.iconKey
                            , level.defaultIconKey
                            , level.descriptionKey
                            , level.progressKey
                            , level.progressValue
                            , level.congratsKey
                            , level.threshold))
                }
                Badge(it.themeKey, characteristicsList, category)
            }
            badge?.let {
                newBadges.add(it)
            }
        }
        var newlyAcquiredBadgesCount = 0
        // If no entry had a known theme, the stored badges are kept as they are and the count
        // stays 0.
        if(newBadges.isNotEmpty()) {
            // Counts every level, across all badges, whose progress has reached its threshold.
            val previousBadgesAcquired = previousBadges.flatMap { it.badgeCharacteristics }
                    .count { it.progressValue >= it.threshold }
            DbAchievementAccess.deleteAllBadges()
            val newBadgesAcquired = newBadges.flatMap { it.badgeCharacteristics }
                    .count { it.progressValue >= it.threshold }
            // This is a net count across all badges. For example, 3 levels reached before and 5
            // now gives 2. Going from 5 to 4 would be -1, which is clamped to 0.
            newlyAcquiredBadgesCount = max(newBadgesAcquired - previousBadgesAcquired, 0)
            DbAchievementAccess.saveBadges(newBadges)
        }
        // Reports success even when the response held no recognised badge.
        badgeSyncCallback?.onRankingResult(true, newlyAcquiredBadgesCount)
    }

    override fun onErrorResponse(statusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e("DriveKit Driver Achievement", "Failed to synchronize Badges" + " with status code : " + statusCode + ", errorType : " + errorType + " and message : " + message)
        // On failure the stored badges stay untouched and no new badges are counted.
        badgeSyncCallback?.onRankingResult(false, 0)
    }
}
