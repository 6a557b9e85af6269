/*
 * Stores manually entered trips in one Room table keyed by tripId. Each of the four value groups
 * is kept inline as prefixed columns, not in separate tables. For example, startDate becomes the
 * column InformationData_startDate, which is the name that queries must filter or order on. The
 * two enums map stored integers back to constants through companion lookups that fall back to a
 * default for unknown values.
 */
package com.melnebex.drivekit.databaseutils.entity

import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import java.io.Serializable
import java.util.Date

@Entity(indices = [Index("tripId")])
data class ManualTrip(
    @PrimaryKey var tripId: String,
    @Embedded(prefix = "InformationData_") var informationData: InformationData,
    @Embedded(prefix = "ConditionData_") var conditionData: ConditionData,
    @Embedded(prefix = "ManeuverData_") var maneuverData: ManualTripManeuverData,
    @Embedded(prefix = "EvaluationData_") var evaluationData: ManualTripEvaluationData
) : Serializable

data class InformationData(
    var departureCity: String,
    var arrivalCity: String,
    var departureAddress: String,
    var arrivalAddress: String,
    var departureLatitude: Double,
    var departureLongitude: Double,
    var arrivalLatitude: Double,
    var arrivalLongitude: Double,
    var startDate: Date,
    var duration: Double,
    var distance: Double
) : Serializable

data class ConditionData(
    var dayTimeTrip: Boolean,
    var weekDay: Boolean,
    var weather: DKWeather,
    var context: Context
) : Serializable

data class ManualTripManeuverData(
    var nbStraightReverseDrivings: Int = 0,
    var nbCurveReverseDrivings: Int = 0,
    var nbTurns: Int = 0,
    var nbHillStarts: Int = 0,
    var nbRoundAbouts: Int = 0,
    var nbEmergencyStops: Int = 0,
    var nbAngledParkings: Int = 0,
    var nbParallelParkings: Int = 0,
    var nbBayParkings: Int = 0
) : Serializable

data class ManualTripEvaluationData(var evaluation: Int = 0, var comment: String? = null) : Serializable

enum class DKWeather(val value: Int) {
    UNKNOWN(0),
    SUN(1),
    CLOUD(2),
    RAIN(3),
    FOG(4),
    SNOW(5),
    HAIL(6);

    companion object {
        /**
         * Returns null when no constant carries the value, which leaves the choice of fallback to
         * the caller.
         */
        fun fromRaw(value: Int): DKWeather? = values().firstOrNull { it.value == value }

        /**
         * Example: from(3) gives RAIN, while from(42) finds nothing in fromRaw and yields UNKNOWN.
         */
        fun from(value: Int): DKWeather = fromRaw(value) ?: UNKNOWN
    }
}

enum class Context(val value: Int) {
    TRAFFIC_JAM(0),
    HEAVY_URBAN_TRAFFIC(1),
    CITY(2),
    SUBURBAN(3),
    EXPRESSWAYS(4);

    companion object {
        /**
         * Unlike DKWeather there is no nullable variant, so any unmatched value, e.g. 7, becomes
         * TRAFFIC_JAM.
         */
        fun getEnum(value: Int): Context = values().firstOrNull { it.value == value } ?: TRAFFIC_JAM
    }
}
