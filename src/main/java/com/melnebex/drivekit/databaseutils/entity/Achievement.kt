/*
 * Room entities for badges, streaks and rankings, plus the value types stored inside them. List
 * fields such as badgeCharacteristics and driversRanked go through the type converters.
 * StreakResult is flattened into prefixed columns.
 */
package com.melnebex.drivekit.databaseutils.entity

import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable
import java.util.Date

/**
 * Keyed by theme, so the REPLACE inserts keep one Badge row per theme.
 */
@Entity
data class Badge(
    @PrimaryKey var theme: String,
    var badgeCharacteristics: List<BadgeCharacteristics>,
    var category: BadgeCategory
) : Serializable

enum class BadgeCategory {
    GENERIC,
    SAFETY,
    ECO_DRIVING,
    PHONE_DISTRACTION,
    CALL
}

data class BadgeCharacteristics(
    var level: Level,
    var nameKey: String,
    var iconKey: String,
    var defaultIconKey: String,
    var descriptionKey: String,
    var progressKey: String,
    var progressValue: Double,
    var congratsKey: String,
    var threshold: Int
) : Serializable

enum class Level {
    BRONZE,
    SILVER,
    GOLD;

    companion object {
        /**
         * Maps by position: 0 is BRONZE and 2 is GOLD. Any other index throws
         * ArrayIndexOutOfBoundsException, and reordering the constants changes the mapping.
         */
        fun getEnum(index: Int): Level = values()[index]
    }
}

/**
 * The two StreakResult fields become columns named Best_distance, Current_distance and so on; the
 * prefixes keep the two sets from clashing.
 */
@Entity
data class Streak(
    @PrimaryKey var theme: StreakTheme,
    @Embedded(prefix = "Best_") var best: StreakResult,
    @Embedded(prefix = "Current_") var current: StreakResult
) : Serializable

data class StreakResult(
    var distance: Double,
    var duration: Double,
    var startDate: Date,
    var endDate: Date,
    var tripNumber: Int
) : Serializable

enum class StreakTheme {
    PHONE_DISTRACTION,
    SAFETY,
    ACCELERATION,
    BRAKE,
    ADHERENCE,
    SPEEDING,
    CALL;

    companion object {
        /**
         * valueOf needs the exact constant name and throws IllegalArgumentException for anything
         * else, such as "safety".
         */
        fun getEnum(theme: String): StreakTheme = valueOf(theme)
    }
}

/**
 * The composite key keeps one row per type, period and group, so a new ranking for the same triple
 * replaces the stored one.
 */
@Entity(primaryKeys = ["rankingType", "rankingPeriod", "groupName"])
data class Ranking(
    var rankingType: RankingType,
    var rankingPeriod: String,
    var groupName: String,
    var userPosition: Int,
    var driversRanked: List<DriverRanked>,
    var nbDriverRanked: Int,
    var userPreviousPosition: Int?
) : Serializable

enum class RankingType(val value: String) {
    SAFETY("SAFETY"),
    ECO_DRIVING("ECO_DRIVING"),
    DISTRACTION("DISTRACTION"),
    SPEEDING("SPEEDING")
}

data class DriverRanked(
    var userId: String,
    var pseudo: String?,
    var rank: Int,
    var score: Double,
    var distance: Double
) : Serializable
