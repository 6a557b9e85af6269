/*
 * Room entities for challenges and their details, plus the value types nested in them. Challenge
 * and ChallengeDetail share challengeId as their primary key but live in separate tables, so
 * DriveKitDatabase can clear the list alone or both tables.
 */
package com.melnebex.drivekit.databaseutils.entity

import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable
import java.util.Date

/**
 * conditions, driverConditions and groups are Map and List fields, which Room can store only
 * through the registered type converters.
 */
@Entity
data class Challenge(
    @PrimaryKey var challengeId: String,
    var title: String,
    var description: String,
    var conditionsDescription: String?,
    var startDate: Date,
    var endDate: Date,
    var conditions: Map<String, String>,
    var rankKey: String?,
    var themeCode: Int,
    var iconCode: Int,
    var type: Int,
    var isRegistered: Boolean,
    var conditionsFilled: Boolean,
    var driverConditions: Map<String, String>,
    var groups: List<ChallengeGroup>,
    var rules: String?,
    var optinText: String?,
    var status: ChallengeStatus
) : Serializable

data class ChallengeGroup(var id: String, var label: String) : Serializable

enum class ChallengeStatus {
    PENDING,
    SCHEDULED,
    FINISHED,
    ARCHIVED
}

/**
 * The two stats objects are flattened into columns prefixed DriverStats_ and ChallengeStats_.
 * Without the prefixes, their shared numberTrip, distance, duration and score fields would
 * collide.
 */
@Entity
data class ChallengeDetail(
    @PrimaryKey var challengeId: String,
    @Embedded(prefix = "DriverStats_") var driverStats: ChallengeDriverStats,
    @Embedded(prefix = "ChallengeStats_") var challengeStats: ChallengeStats,
    var driversRanked: List<ChallengeDriverRanked>?,
    var userIndex: Int,
    var nbDriverRanked: Int,
    var itinIds: List<String>
) : Serializable

data class ChallengeDriverStats(
    var rank: Double,
    var numberTrip: Int,
    var distance: Double,
    var duration: Double,
    var score: Double
) : Serializable

data class ChallengeStats(
    var numberDriver: Int,
    var numberTrip: Int,
    var distance: Double,
    var duration: Double,
    var score: Double,
    var minScore: Double,
    var maxScore: Double
) : Serializable

data class ChallengeDriverRanked(
    var pseudo: String,
    var rank: Int,
    var score: Double,
    var previousRank: Int,
    var distance: Double,
    var userId: String?
) : Serializable
