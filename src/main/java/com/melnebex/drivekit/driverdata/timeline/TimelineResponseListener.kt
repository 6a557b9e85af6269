/*
 * Turns the server's timeline response into week, month and year timelines, stores each one, and
 * tells an optional callback how the sync ended. The week and month timelines come straight from
 * the response. The year timeline is not sent by the server: it is built from the month timeline
 * by bucketing month columns by year and combining them field by field. The helper functions below
 * do that combining. A null response, or an error reported by the request layer, stores nothing
 * and only reports a status.
 */
package com.melnebex.drivekit.driverdata.timeline

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.extension.CalendarField
import com.melnebex.drivekit.core.extension.DKDateUtils
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.databaseutils.entity.DKPeriod
import com.melnebex.drivekit.databaseutils.entity.DKRawAllContextItem
import com.melnebex.drivekit.databaseutils.entity.DKRawRoadContextItem
import com.melnebex.drivekit.databaseutils.entity.DKRawTimeline
import com.melnebex.drivekit.driverdata.DriveKitDriverData
import com.google.gson.reflect.TypeToken
import java.util.Date

/**
 * The Gson TypeToken passes the full TimelineResponse type to the request layer, which uses it to
 * deserialize the body.
 */
internal class TimelineResponseListener :
    RequestListener<TimelineResponse?>(object : TypeToken<TimelineResponse>() {}.type) {

    // Gets exactly one status per completed response: FAILED, NO_TIMELINE or SUCCEED. When it is
    // null, results are still saved but nobody is told.
    var listener: TimelineStatusCallback? = null

    // On an error nothing is converted or saved, so whatever timelines were stored earlier stay as
    // they are.
    override fun onErrorResponse(statusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e(
            "DriveKit Driver Data",
            "Failed to synchronize timeline with status code : $statusCode, errorType : $errorType and message : $message"
        )
        listener?.onStatus(TimelineStatus.FAILED)
    }

    // A null response takes the run branch and reports NO_TIMELINE. Otherwise the week, month and
    // year timelines are all built before any save happens.
    override fun onResponse(response: TimelineResponse?) {
        response?.let {

            // WEEK >>>
            val weekRoadContexts = it.week.roadContexts.convertRoadContexts()
            // The converted road contexts are computed once and passed both to convertAllContext
            // and to the timeline, so both parts of the timeline see the same list.
            val weekTimeline = DKRawTimeline(
                period = DKPeriod.WEEK,
                allContext = it.week.allContext.convertAllContext(
                    roadContexts = weekRoadContexts
                ),
                roadContexts = weekRoadContexts
            )

            // MONTH >>>
            val monthRoadContexts = it.month.roadContexts.convertRoadContexts()
            // The year timeline below is derived only from this month timeline, so its dates and
            // road contexts determine what the year totals contain.
            val monthTimeline = DKRawTimeline(
                period = DKPeriod.MONTH,
                allContext = it.month.allContext.convertAllContext(
                    roadContexts = monthRoadContexts
                ),
                roadContexts = monthRoadContexts
             )

            // YEAR >>>
            val yearTimeline =
                if (monthTimeline.period != DKPeriod.MONTH) { throw IllegalArgumentException("You must call this method on a Timeline with MONTH period") } else
                { monthTimeline.getRelatedYearTimelineWithMonthTimeline() }

            // Each period is saved under its own key, and SUCCEED is sent only after all three
            // saves return. If building any timeline throws, no save runs and no status is sent.
            DriveKitDriverData.saveRawTimeline(
                "drivekit-week-timeline-pref",
                weekTimeline)

            DriveKitDriverData.saveRawTimeline(
                "drivekit-month-timeline-pref",
                monthTimeline)

            DriveKitDriverData.saveRawTimeline(
                "drivekit-year-timeline-pref",
                yearTimeline)

            listener?.onStatus(TimelineStatus.SUCCEED)
        } ?: run {
            listener?.onStatus(TimelineStatus.NO_TIMELINE)
        }
    }

    // Rebuilds month data as year data by grouping month column indices. Every list in allContext
    // and in each road context is indexed by the same position as allContext.date, so those lists
    // must be at least as long as the date list.
    private fun DKRawTimeline.getRelatedYearTimelineWithMonthTimeline(): DKRawTimeline {
        // Each month is keyed by DKDateUtils.startingFrom(date, YEAR) and paired with its column
        // index, and groupBy collects the indices that share a key. For example, if columns 0 and
        // 1 map to key K1 and column 2 maps to K2, the result is [(K1,{0,1}), (K2,{2})]. It is
        // sorted by ascending date, so year columns run oldest first.
        val monthIndexPerYear = allContext.date
            .map { TimelineUtils.backendDateFormat.parse(it)!! }
            .mapIndexed { idx: Int, date: Date ->
                DKDateUtils.startingFrom(date, CalendarField.YEAR) to idx
            }
            .groupBy({ it.first }, { it.second })
            .mapValues { it.value.toSet() }
            .map { it.key to it.value }
            .sortedBy { it.first }

        // The year keys are formatted with the same backend format as the month dates, so year
        // dates have the same string shape.
        val dates = monthIndexPerYear.map { TimelineUtils.backendDateFormat.format(it.first) }

        // Fields are combined by kind. Counts, durations, distances and consumption are summed
        // over the year's months. Scores are averaged with trip counts as weights. Per-category
        // lists are summed element-wise, and they stay empty when the month data has none, which
        // also keeps the list helpers from calling first() on an empty list. Each road context is
        // rebuilt the same way, weighted by its own trip counts, and it reuses the shared year
        // dates.
        return DKRawTimeline(
            DKPeriod.YEAR,
            DKRawAllContextItem(
                date = dates,
                numberTripScored = monthIndexPerYear.map { it.second.sumOf { i -> allContext.numberTripScored[i] } },
                numberTripTotal = monthIndexPerYear.map { it.second.sumOf { i -> allContext.numberTripTotal[i] } },
                distance = monthIndexPerYear.map { sumDoubles(allContext.distance, it.second) },
                duration = monthIndexPerYear.map { it.second.sumOf { i -> allContext.duration[i] } },
                efficiency = monthIndexPerYear.map {
                    // Weighting by numberTripScored means a month with no scored trips adds
                    // nothing to the yearly score, no matter what value it holds.
                    weightedAverage(allContext.efficiency, allContext.numberTripScored, it.second)
                },
                safety = monthIndexPerYear.map { weightedAverage(allContext.safety, allContext.numberTripScored, it.second) },
                acceleration = monthIndexPerYear.map { it.second.sumOf { i -> allContext.acceleration[i] } },
                braking = monthIndexPerYear.map { it.second.sumOf { i -> allContext.braking[i] } },
                adherence = monthIndexPerYear.map { it.second.sumOf { i -> allContext.adherence[i] } },

                // WEIGHTED AVERAGE WITH numberTripTotal AS WEIGHT

                phoneDistraction = monthIndexPerYear.map {
                    weightedAverage(allContext.phoneDistraction, allContext.numberTripTotal, it.second)
                },
                speeding = monthIndexPerYear.map {
                    weightedAverage(allContext.speeding, allContext.numberTripTotal, it.second)
                },

                // WEIGHTED AVERAGE END
                co2Mass = monthIndexPerYear.map { sumDoubles(allContext.co2Mass, it.second) },
                fuelVolume = monthIndexPerYear.map { sumDoubles(allContext.fuelVolume, it.second) },
                fuelSaving = monthIndexPerYear.map { sumDoubles(allContext.fuelSaving, it.second) },
                unlock = monthIndexPerYear.map { it.second.sumOf { i -> allContext.unlock[i] } },
                lock = monthIndexPerYear.map { it.second.sumOf { i -> allContext.lock[i] } },
                callAuthorized = monthIndexPerYear.map { it.second.sumOf { i -> allContext.callAuthorized[i] } },
                callForbidden = monthIndexPerYear.map { it.second.sumOf { i -> allContext.callForbidden[i] } },
                callAuthorizedDuration = monthIndexPerYear.map { it.second.sumOf { i -> allContext.callAuthorizedDuration[i] } },
                callForbiddenDuration = monthIndexPerYear.map { it.second.sumOf { i -> allContext.callForbiddenDuration[i] } },
                numberTripWithForbiddenCall = monthIndexPerYear.map { it.second.sumOf { i -> allContext.numberTripWithForbiddenCall[i] } },
                speedingDuration = monthIndexPerYear.map { it.second.sumOf { i -> allContext.speedingDuration[i] } },
                speedingDistance = monthIndexPerYear.map { sumDoubles(allContext.speedingDistance, it.second) },
                efficiencyBrake = monthIndexPerYear.map { weightedAverage(allContext.efficiencyBrake, allContext.numberTripScored, it.second) },
                efficiencyAcceleration = monthIndexPerYear.map { weightedAverage(allContext.efficiencyAcceleration, allContext.numberTripScored, it.second) },
                efficiencySpeedMaintain = monthIndexPerYear.map { weightedAverage(allContext.efficiencySpeedMaintain, allContext.numberTripScored, it.second) },
                tripCategory = if (allContext.tripCategory.isEmpty()) emptyList() else monthIndexPerYear.map { sumIntLists(allContext.tripCategory, it.second) },
                tripCategoryDistance = if (allContext.tripCategoryDistance.isEmpty()) emptyList() else monthIndexPerYear.map { sumDoubleLists(allContext.tripCategoryDistance, it.second) },
                weather = if (allContext.weather.isEmpty()) emptyList() else monthIndexPerYear.map { sumIntLists(allContext.weather, it.second) },
                weatherDistance = if (allContext.weatherDistance.isEmpty()) emptyList() else monthIndexPerYear.map { sumDoubleLists(allContext.weatherDistance, it.second) },
                dayDistance = monthIndexPerYear.map { sumDoubles(allContext.dayDistance, it.second) },
                weekDayDistance = monthIndexPerYear.map { sumDoubles(allContext.weekDayDistance, it.second) }
            ),
            roadContexts.map { roadContext ->
                DKRawRoadContextItem(
                    type = roadContext.type,
                    date = dates,
                    numberTripTotal = monthIndexPerYear.map { it.second.sumOf { i -> roadContext.numberTripTotal[i] } },
                    numberTripScored = monthIndexPerYear.map { it.second.sumOf { i -> roadContext.numberTripScored[i] } },
                    distance = monthIndexPerYear.map { sumDoubles(roadContext.distance, it.second) },
                    duration = monthIndexPerYear.map { it.second.sumOf { i -> roadContext.duration[i] } },
                    efficiency = monthIndexPerYear.map { weightedAverage(roadContext.efficiency, roadContext.numberTripScored, it.second) },
                    safety = monthIndexPerYear.map { weightedAverage(roadContext.safety, roadContext.numberTripScored, it.second) },
                    acceleration = monthIndexPerYear.map { it.second.sumOf { i -> roadContext.acceleration[i] } },
                    braking = monthIndexPerYear.map { it.second.sumOf { i -> roadContext.braking[i] } },
                    adherence = monthIndexPerYear.map { it.second.sumOf { i -> roadContext.adherence[i] } },
                    co2Mass = monthIndexPerYear.map { sumDoubles(roadContext.co2Mass, it.second) },
                    fuelVolume = monthIndexPerYear.map { sumDoubles(roadContext.fuelVolume, it.second) },
                    fuelSaving = monthIndexPerYear.map { sumDoubles(roadContext.fuelSaving, it.second) },
                    efficiencyAcceleration = monthIndexPerYear.map { weightedAverage(roadContext.efficiencyAcceleration, roadContext.numberTripScored, it.second) },
                    efficiencyBrake = monthIndexPerYear.map { weightedAverage(roadContext.efficiencyBrake, roadContext.numberTripScored, it.second) },
                    efficiencySpeedMaintain = monthIndexPerYear.map { weightedAverage(roadContext.efficiencySpeedMaintain, roadContext.numberTripScored, it.second) },
                )
            }
        )
    }

    // Sum of the values at the given month indices, 0 when there are no values at all
    private fun sumDoubles(values: List<Number>, indices: Set<Int>): Double =
        if (values.isEmpty()) 0.0 else indices.sumOf { values[it].toDouble() }

    // Weighted average of the values at the given month indices, 0 when the total weight is 0
    private fun weightedAverage(values: List<Number>, weights: List<Number>, indices: Set<Int>): Double {
        // For example, values 8 and 6 with weights 1 and 3 give weightedSum 8 + 18 = 26 and
        // totalWeight 4, so the result is 6.5.
        var weightedSum = 0.0
        var totalWeight = 0.0
        indices.forEach { index ->
            weightedSum += weights[index].toDouble() * values[index].toDouble()
            totalWeight += weights[index].toDouble()
        }
        // With a total weight of 0 (every month has zero trips), the function returns 0.0 instead
        // of dividing 0 by 0, which would give NaN.
        return if (totalWeight == 0.0) 0.0 else weightedSum / totalWeight
    }

    // Element-wise sum of the lists at the given month indices, sized like the first list
    private fun sumIntLists(lists: List<List<Number>>, indices: Set<Int>): List<Int> {
        // The result has one slot per position of the first list, and every month's list at these
        // indices is expected to have that same length. For example, months [1, 2] and [3, 4] give
        // [4, 6], and any Double entries are truncated by toInt.
        val sums = MutableList(lists.first().size) { 0 }
        indices.forEach { index ->
            lists[index].forEachIndexed { position, value -> sums[position] = value.toInt() + sums[position] }
        }
        return sums
    }

    // Element-wise sum of the lists at the given month indices, sized like the first list
    private fun sumDoubleLists(lists: List<List<Number>>, indices: Set<Int>): List<Double> {
        // This is the Double version of the sum above. For example, [0.5, 1.0] and [1.5, 2.0] give
        // [2.0, 3.0].
        val sums = MutableList(lists.first().size) { 0.0 }
        indices.forEach { index ->
            lists[index].forEachIndexed { position, value -> sums[position] = value.toDouble() + sums[position] }
        }
        return sums
    }

}
