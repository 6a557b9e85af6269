/*
 * Builds a DKDrivingConditions from one date's total, day and weekday distances and four
 * per-position lists. associateByIndex turns those lists into maps keyed by driving category or
 * weather.
 */
package com.melnebex.drivekit.driverdata.timeline

import com.melnebex.drivekit.databaseutils.entity.DKWeather
import com.melnebex.drivekit.driverdata.timeline.DKDriverTimeline.Companion.associateByIndex
import com.melnebex.drivekit.driverdata.timeline.DKDriverTimeline.DKDrivingCategory
import com.melnebex.drivekit.driverdata.timeline.DKDriverTimeline.DKDrivingConditions

/**
 * Night and weekend distances are derived from the total distance.
 */
internal object DrivingConditionsFactory: (Number, List<Int>, List<Double>, List<Int>, List<Double>, Number, Number) -> DKDrivingConditions {
    /**
     * Position i maps to the category whose index is i, so a category list longer than the number
     * of categories makes first throw NoSuchElementException. For the weather lists, each position
     * goes to DKWeather.fromRaw, and a null result throws at !!.
     */
    override fun invoke(
        distance: Number,
        tripCategory: List<Int>,
        tripCategoryDistance: List<Double>,
        weather: List<Int>,
        weatherDistance: List<Double>,
        dayDistance: Number,
        weekdaysDistance: Number
    ): DKDrivingConditions {
        // For example, distance 120 and dayDistance 80 give a night distance of 40, and distance
        // 120 with weekdaysDistance 90 gives a weekend distance of 30.
        return DKDrivingConditions(
            tripCategory.associateByIndex { index -> DKDrivingCategory.values().first { it.index == index } },
            tripCategoryDistance.associateByIndex { index -> DKDrivingCategory.values().first { it.index == index } },
            weather.associateByIndex { DKWeather.fromRaw(it)!! },
            weatherDistance.associateByIndex { DKWeather.fromRaw(it)!! },
            dayDistance.toDouble(),
            distance.toDouble() - dayDistance.toDouble(),
            weekdaysDistance.toDouble(),
            distance.toDouble() - weekdaysDistance.toDouble()
        )
    }

}
