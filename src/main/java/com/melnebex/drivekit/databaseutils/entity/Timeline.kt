/*
 * Holds immutable, Serializable value types for driving statistics: raw timelines per period and a
 * synthesis of scores. DKRawTimeline pairs one all-context item with one item per road context.
 * Each item stores every metric as its own list next to a list of date strings, and these classes
 * never check that the lists have equal lengths. Synthesis gathers score ranges per category,
 * per-road-context scores and string customer data.
 */
package com.melnebex.drivekit.databaseutils.entity

import java.io.Serializable
import java.util.Date

enum class DKPeriod {
    WEEK,
    MONTH,
    YEAR
}

/**
 * Unlike the numbered Context enum used by manual trips, these constants carry no raw integer
 * value.
 */
enum class RoadContext {
    TRAFFIC_JAM,
    HEAVY_URBAN_TRAFFIC,
    CITY,
    SUBURBAN,
    EXPRESSWAYS
}

data class DKRawTimeline(
    val period: DKPeriod,
    val allContext: DKRawAllContextItem,
    val roadContexts: List<DKRawRoadContextItem>
) : Serializable

/**
 * Every metric is a separate list; tripCategory, tripCategoryDistance, weather and weatherDistance
 * nest a further list inside each entry.
 */
data class DKRawAllContextItem(
    val date: List<String>,
    val numberTripScored: List<Int>,
    val numberTripTotal: List<Int>,
    val distance: List<Double>,
    val duration: List<Int>,
    val efficiency: List<Double>,
    val safety: List<Double>,
    val acceleration: List<Int>,
    val braking: List<Int>,
    val adherence: List<Int>,
    val phoneDistraction: List<Double>,
    val speeding: List<Double>,
    val co2Mass: List<Double>,
    val fuelVolume: List<Double>,
    val fuelSaving: List<Double>,
    val unlock: List<Int>,
    val lock: List<Int>,
    val callAuthorized: List<Int>,
    val callForbidden: List<Int>,
    val callAuthorizedDuration: List<Int>,
    val callForbiddenDuration: List<Int>,
    val numberTripWithForbiddenCall: List<Int>,
    val speedingDuration: List<Int>,
    val speedingDistance: List<Double>,
    val efficiencyBrake: List<Double>,
    val efficiencyAcceleration: List<Double>,
    val efficiencySpeedMaintain: List<Double>,
    val tripCategory: List<List<Int>>,
    val tripCategoryDistance: List<List<Double>>,
    val weather: List<List<Int>>,
    val weatherDistance: List<List<Double>>,
    val dayDistance: List<Double>,
    val weekDayDistance: List<Double>
) : Serializable

data class DKRawRoadContextItem(
    val type: RoadContext,
    val date: List<String>,
    val numberTripTotal: List<Int>,
    val numberTripScored: List<Int>,
    val distance: List<Double>,
    val duration: List<Int>,
    val efficiency: List<Double>,
    val safety: List<Double>,
    val acceleration: List<Int>,
    val braking: List<Int>,
    val adherence: List<Int>,
    val co2Mass: List<Double>,
    val fuelVolume: List<Double>,
    val fuelSaving: List<Double>,
    val efficiencyAcceleration: List<Double>,
    val efficiencyBrake: List<Double>,
    val efficiencySpeedMaintain: List<Double>
) : Serializable

enum class SynthesisType {
    EFFICIENCY,
    SAFETY,
    DISTANCE,
    PHONE_DISTRACTION,
    SPEEDING
}

/**
 * The type field lets a range name its own category, apart from which Synthesis field holds it.
 */
data class ScoresTimeRange(
    val type: SynthesisType,
    val overall: Double,
    val currentWeek: Double,
    val currentMonth: Double
) : Serializable

data class ScoresRoadContext(
    val roadContext: RoadContext,
    val distance: Double,
    val duration: Double,
    val efficiencyScore: Double,
    val safetyScore: Double
) : Serializable

/**
 * Has one ScoresTimeRange field for each of the five SynthesisType constants, plus road-context
 * scores and a map of customer strings.
 */
data class Synthesis(
    val date: Date,
    val efficiency: ScoresTimeRange,
    val safety: ScoresTimeRange,
    val phoneDistraction: ScoresTimeRange,
    val speeding: ScoresTimeRange,
    val distance: ScoresTimeRange,
    val scoresRoadContexts: List<ScoresRoadContext>,
    val customerData: Map<String, String>
) : Serializable
