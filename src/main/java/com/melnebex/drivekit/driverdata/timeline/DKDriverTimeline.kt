/*
 * Holds a driver's timeline for one period in two views: dated items over all contexts, and dated
 * items for each road context, each with optional score blocks. from reads the parallel column
 * lists of a DKRawTimeline and builds each score block with its factory only when DriveKitAccess
 * grants the matching AccessType. It then joins those blocks with the common columns through
 * zipNullable and sorts the result by date. Safety and eco-driving blocks take numberTripScored
 * first so that their factories can drop the block for dates with no scored trip.
 * DrivingConditionsFactory uses associateByIndex to key its per-position lists.
 */
package com.melnebex.drivekit.driverdata.timeline

import com.melnebex.drivekit.core.access.AccessType
import com.melnebex.drivekit.core.access.DriveKitAccess
import com.melnebex.drivekit.core.utils.zip
import com.melnebex.drivekit.core.utils.zipNullable
import com.melnebex.drivekit.databaseutils.entity.DKPeriod
import com.melnebex.drivekit.databaseutils.entity.DKRawTimeline
import com.melnebex.drivekit.databaseutils.entity.DKWeather
import com.melnebex.drivekit.databaseutils.entity.RoadContext
import java.io.Serializable
import java.util.Collections
import java.util.Date
import java.util.HashMap
import java.util.LinkedHashMap

data class DKDriverTimeline (
    val period: DKPeriod,
    val allContext: List<DKAllContextItem>,
    val roadContexts: Map<RoadContext, List<DKRoadContextItem>>
): Serializable {
    /**
     * The common fields are forced non-null by AllContextItemFactory. The score blocks are
     * nullable, and the safety and eco-driving factories return null for a date with no scored
     * trip.
     */
    data class DKAllContextItem(
        // common
        override val date: Date,
        val numberTripScored: Int,
        val numberTripTotal: Int,
        val distance: Double,
        val duration: Int,
        // nullable
        val safety: DKSafety?,
        val ecoDriving: DKEcoDriving?,
        val phoneDistraction: DKDistraction?,
        val speeding: DKSpeeding?,
        val drivingConditions: DKDrivingConditions?
    ): DatedItem, Serializable
    data class DKSafety(
        val score: Double,
        val acceleration: Int,
        val braking: Int,
        val adherence: Int
    ): Serializable
    data class DKDistraction(
        val score: Double,
        val unlock: Int,
        val lock: Int,
        val callAuthorized: Int,
        val callForbidden: Int,
        val callAuthorizedDuration: Int,
        val callForbiddenDuration: Int,
        val numberTripWithForbiddenCall: Int
    ): Serializable
    data class DKSpeeding(
        val score: Double,
        val speedingDuration: Int,
        val speedingDistance: Double
    ): Serializable
    data class DKEcoDriving(
        val score: Double,
        val efficiencyBrake: Double,
        val efficiencyAcceleration: Double,
        val efficiencySpeedMaintain: Double,
        val co2Mass: Double,
        val fuelVolume: Double,
        val fuelSaving: Double
    ): Serializable
    /**
     * DrivingConditionsFactory keys these maps by list position. Night and weekend distances are
     * what remains of the total after the day and weekday distances.
     */
    data class DKDrivingConditions(
        val tripCountByCategory: Map<DKDrivingCategory, Int>,
        val distanceByCategory: Map<DKDrivingCategory, Double>,
        val tripCountByWeatherType: Map<DKWeather, Int>,
        val distanceByWeatherType: Map<DKWeather, Double>,
        val dayDistance: Double,
        val nightDistance: Double,
        val weekdaysDistance: Double,
        val weekendDistance: Double
    ): Serializable
    /**
     * index is the position of this category's value in the raw tripCategory and
     * tripCategoryDistance lists. DrivingConditionsFactory looks categories up by it, so the
     * indices must stay unique and run without gaps from 0.
     */
    enum class DKDrivingCategory(val index: Int) {
        LESS_THAN_2_KM(0),
        FROM_2_TO_10_KM(1),
        FROM_10_TO_50_KM(2),
        FROM_50_TO_100_KM(3),
        MORE_THAN_100_KM(4);

        companion object
    }

    /**
     * Has the same common fields as DKAllContextItem plus the road context type, but carries only
     * the safety and eco-driving blocks.
     */
    data class DKRoadContextItem(
        val type: RoadContext,
        // common
        override val date: Date,
        val numberTripTotal: Int,
        val numberTripScored: Int,
        val distance: Double,
        val duration: Int,
        // nullable
        val safety: DKSafety?,
        val ecoDriving: DKEcoDriving?
    ): DatedItem, Serializable

    companion object {
        /**
         * Throws when any row has a null common value or a date that parses to null, because the
         * item factories force these non-null.
         */
        fun from(rawTimeline: DKRawTimeline): DKDriverTimeline {
            // The result holds safety blocks despite the variable's name. Without SAFETY access,
            // null is passed in place of the list and SafetyFactory never runs.
            val allContext = if (DriveKitAccess.hasAccess(AccessType.SAFETY))
                zip(
                    rawTimeline.allContext.numberTripScored,
                    rawTimeline.allContext.safety,
                    rawTimeline.allContext.acceleration,
                    rawTimeline.allContext.braking,
                    rawTimeline.allContext.adherence,
                    SafetyFactory
                )
            else null
            // Uses the same gating as safety; numberTripScored comes first so that
            // EcoDrivingFactory can return null for dates with no scored trip.
            val ecoDriving = if (DriveKitAccess.hasAccess(AccessType.ECODRIVING))
                zip(
                    rawTimeline.allContext.numberTripScored,
                    rawTimeline.allContext.efficiency,
                    rawTimeline.allContext.efficiencyBrake,
                    rawTimeline.allContext.efficiencyAcceleration,
                    rawTimeline.allContext.efficiencySpeedMaintain,
                    rawTimeline.allContext.co2Mass,
                    rawTimeline.allContext.fuelVolume,
                    rawTimeline.allContext.fuelSaving,
                    EcoDrivingFactory
                )
            else null

            // Distraction and speeding take no trip count, and their factories never return null.
            val phoneDistraction = if (DriveKitAccess.hasAccess(AccessType.PHONE_DISTRACTION))
                zip(
                    rawTimeline.allContext.phoneDistraction,
                    rawTimeline.allContext.unlock,
                    rawTimeline.allContext.lock,
                    rawTimeline.allContext.callAuthorized,
                    rawTimeline.allContext.callForbidden,
                    rawTimeline.allContext.callAuthorizedDuration,
                    rawTimeline.allContext.callForbiddenDuration,
                    rawTimeline.allContext.numberTripWithForbiddenCall,
                    DistractionFactory
                )
            else null

            val speeding = if (DriveKitAccess.hasAccess(AccessType.SPEEDING))
                zip(
                    rawTimeline.allContext.speeding,
                    rawTimeline.allContext.speedingDuration,
                    rawTimeline.allContext.speedingDistance,
                    SpeedingFactory
                )
            else null

            // Driving conditions have no access gate, and the argument order matches
            // DrivingConditionsFactory's parameters. If zip yields an empty list, a list of nulls
            // as long as the date list is used instead so that it still lines up in zipNullable;
            // for example, 3 dates give [null, null, null].
            val drivingConditions = zip(
                rawTimeline.allContext.distance,
                rawTimeline.allContext.tripCategory,
                rawTimeline.allContext.tripCategoryDistance,
                rawTimeline.allContext.weather,
                rawTimeline.allContext.weatherDistance,
                rawTimeline.allContext.dayDistance,
                rawTimeline.allContext.weekDayDistance,
                DrivingConditionsFactory
            ).takeIf { it.isNotEmpty() } ?: Collections.nCopies(rawTimeline.allContext.date.size, null)

            // Arguments must follow AllContextItemFactory's parameter order, with numberTripScored
            // before numberTripTotal. These Int columns share a type, so swapping them would still
            // compile.
            val allContextItemList = zipNullable(
                rawTimeline.allContext.date,
                rawTimeline.allContext.numberTripScored,
                rawTimeline.allContext.numberTripTotal,
                rawTimeline.allContext.distance,
                rawTimeline.allContext.duration,
                allContext,
                ecoDriving,
                phoneDistraction,
                speeding,
                drivingConditions,
                AllContextItemFactory
            ).sortedWith(AllContextDateComparator())

            // A later raw road context with the same type replaces the items of an earlier one,
            // and HashMap gives no key order.
            val roadContexts = HashMap<RoadContext, List<DKRoadContextItem>>()
            rawTimeline.roadContexts.forEach { rawRoadContext ->
                val roadContextSafetyList = if (DriveKitAccess.hasAccess(AccessType.SAFETY)) zip(
                    rawRoadContext.numberTripScored,
                    rawRoadContext.safety,
                    rawRoadContext.acceleration,
                    rawRoadContext.braking,
                    rawRoadContext.adherence,
                    RoadSafetyFactory
                ) else null
                // Uses the same access gate and numberTripScored-first order as the all-context
                // eco-driving block.
                val roadContextEcoDrivingList = if (DriveKitAccess.hasAccess(AccessType.ECODRIVING)) zip(
                    rawRoadContext.numberTripScored,
                    rawRoadContext.efficiency,
                    rawRoadContext.efficiencyBrake,
                    rawRoadContext.efficiencyAcceleration,
                    rawRoadContext.efficiencySpeedMaintain,
                    rawRoadContext.co2Mass,
                    rawRoadContext.fuelVolume,
                    rawRoadContext.fuelSaving,
                    RoadEcoDrivingFactory
                ) else null

                // Each road context gets a new factory, which stamps its type on every item built
                // for it.
                val roadContextItemFactory = RoadContextItemFactory(rawRoadContext.type)

                // Here numberTripTotal comes before numberTripScored to match
                // RoadContextItemFactory, the reverse of the all-context call.
                roadContexts[rawRoadContext.type] = zipNullable(
                    rawRoadContext.date,
                    rawRoadContext.numberTripTotal,
                    rawRoadContext.numberTripScored,
                    rawRoadContext.distance,
                    rawRoadContext.duration,
                    roadContextSafetyList,
                    roadContextEcoDrivingList,
                    roadContextItemFactory
                ).sortedWith(RoadContextDateComparator())
            }

            return DKDriverTimeline(rawTimeline.period, allContextItemList, roadContexts)
        }

        /**
         * Keys each element by its position and keeps list order through LinkedHashMap. If two
         * positions yield the same key, the later value wins but the key keeps its first place;
         * for example, [4, 7] with index-to-category gives {LESS_THAN_2_KM=4, FROM_2_TO_10_KM=7}.
         */
        internal fun <T, K>List<T>.associateByIndex(function: (index: Int) -> K): LinkedHashMap<K, T> {
            val result = LinkedHashMap<K, T>()
            for ((index,  element) in this.withIndex()) {
                result[function(index)] = element
            }
            return result
        }
    }
}
