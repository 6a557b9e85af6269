package com.melnebex.drivekit.driverdata.timeline

import com.melnebex.drivekit.core.extension.DKDateUtils
import com.melnebex.drivekit.core.extension.reduceAccuracy
import com.melnebex.drivekit.core.scoreslevels.DKScoreType
import com.melnebex.drivekit.databaseutils.entity.RoadContext
import com.melnebex.drivekit.driverdata.timeline.DKDriverTimeline.DKAllContextItem
import com.melnebex.drivekit.driverdata.timeline.DKDriverTimeline.DKRoadContextItem
import java.util.Date

/**
 * Return a score type synthesis at the specified date (with evolution trend).
 */
fun DKDriverTimeline.getDriverScoreSynthesis(score: DKScoreType, date: Date): DKScoreSynthesis? {
    val allContextItem = allContextItemAt(date) ?: return null

    // Filtered by score, so days without a value for this score are skipped and the trend compares
    // against the last earlier day that has one.
    val previousAllContextItem = previousAllContextItemFrom(date, score)

    val value = allContextItem.getValue(score)
    val previousValue = previousAllContextItem?.getValue(score)
    val trend = when {
        // No trend when either score is missing.
        previousValue == null || value == null -> null
        // A change of exactly 0.1 counts as STABLE. Both sides are reduced to one decimal first,
        // so with previous 7.0, a value of 7.1 is STABLE and 7.2 is UP.
        value.reduceAccuracy(1) > (previousValue + 0.1).reduceAccuracy(1) -> DKScoreEvolutionTrend.UP
        value.reduceAccuracy(1) < (previousValue - 0.1).reduceAccuracy(1) -> DKScoreEvolutionTrend.DOWN
        else -> DKScoreEvolutionTrend.STABLE
    }

    // A synthesis is returned whenever the day exists, even when it has no value for this score.
    return DKScoreSynthesis(
        scoreType = score,
        value = value,
        previousValue = previousValue,
        evolutionTrend = trend
    )
}

/**
 * Return an all context item at the specified date.
 */
fun DKDriverTimeline.allContextItemAt(date: Date): DKAllContextItem? {
    // Matches on the calendar day, ignoring time. If several items share a day, the first one
    // wins.
    return allContext.firstOrNull { DKDateUtils.removeTime(it.date) == DKDateUtils.removeTime(date) }
}

/**
 * Return the next all context item from a date.
 */
fun DKDriverTimeline.nextAllContextItemFrom(date: Date) =
    findNextItem(allContext, date, null) { element, score -> element.hasValueForScoreType(score) }

/**
 * Return the previous all context item from a date.
 */
fun DKDriverTimeline.previousAllContextItemFrom(date: Date) =
    findPreviousItem(allContext, date, null) { element, score -> element.hasValueForScoreType(score) }

/**
 * Return the next all context item from a date for the provided score type.
 */
fun DKDriverTimeline.nextAllContextItemFrom(date: Date, scoreType: DKScoreType) =
    findNextItem(allContext, date, scoreType) { element, score -> element.hasValueForScoreType(score) }

/**
 * Return the previous all context item from a date for the provided score type.
 */
fun DKDriverTimeline.previousAllContextItemFrom(date: Date, scoreType: DKScoreType) =
    findPreviousItem(allContext, date, scoreType) { element, score -> element.hasValueForScoreType(score) }

/**
 * Return a road context item at the specified date.
 */
fun DKDriverTimeline.getRoadContextItem(contextType: RoadContext, date: Date): DKRoadContextItem? {
    return roadContexts[contextType]?.firstOrNull { DKDateUtils.removeTime(it.date) == DKDateUtils.removeTime(date) }
}

/**
 * Return the next road context item from a date.
 */
fun DKDriverTimeline.getNextRoadContextItem(contextType: RoadContext, date: Date): DKRoadContextItem? {
    // A road context missing from the map gives null.
    val list = roadContexts[contextType] ?: return null
    return findNextItem(list, date, null) { element, score -> element.hasValueForScoreType(score) }
}

/**
 * Return the previous road context item from a date.
 */
fun DKDriverTimeline.getPreviousRoadContextItem(contextType: RoadContext, date: Date): DKRoadContextItem? {
    val list = roadContexts[contextType] ?: return null
    return findPreviousItem(list, date, null) { element, score -> element.hasValueForScoreType(score) }
}

/**
 * Return the next road context item from a date for the provided score type.
 */
fun DKDriverTimeline.getNextRoadContextItem(contextType: RoadContext, date: Date, scoreType: DKScoreType): DKRoadContextItem? {
    val list = roadContexts[contextType] ?: return null
    return findNextItem(list, date, scoreType) { element, score -> element.hasValueForScoreType(score) }
}

/**
 * Return the previous road context item from a date for the provided score type.
 */
fun DKDriverTimeline.getPreviousRoadContextItem(contextType: RoadContext, date: Date, scoreType: DKScoreType): DKRoadContextItem? {
    val list = roadContexts[contextType] ?: return null
    return findPreviousItem(list, date, scoreType) { element, score -> element.hasValueForScoreType(score) }
}

/**
 * Find the next item from a date according to the given list and a filter on score type if provided.
 */
private fun <T : DatedItem> findNextItem(
    items: List<T>,
    date: Date,
    scoreType: DKScoreType?,
    filter: ((T, DKScoreType) -> Boolean)
): T? {
    // The given day must itself appear in the list, otherwise the result is null even if later
    // items exist. "Next" means the following index, so list order decides the result.
    val index = items.indexOfFirst { DKDateUtils.removeTime(it.date) == DKDateUtils.removeTime(date) }.takeIf { it >= 0 } ?: return null

    // Without a score type, the adjacent item is returned even if it holds no scores.
    if (scoreType == null) {
        return if (index < items.size - 1) {
            items[index + 1]
        } else {
            null
        }
    }

    // Items failing the filter are skipped, giving null if none remain.
    for (i in (index + 1) until items.size) {
        val item = items[i]
        if (filter(item, scoreType)) return item
    }
    return null
}

/**
 * Find the previous item from a date according to the given list and a filter on score type if provided.
 */
private fun <T : DatedItem> findPreviousItem(
    items: List<T>,
    date: Date,
    scoreType: DKScoreType?,
    filter: ((T, DKScoreType) -> Boolean)
): T? {
    // Same rule as findNextItem: an absent day gives null, and "previous" means the lower index.
    val index = items.indexOfFirst { DKDateUtils.removeTime(it.date) == DKDateUtils.removeTime(date) }.takeIf { it >= 0 } ?: return null

    if (scoreType == null) {
        return if (index > 0) {
            items[index - 1]
        } else {
            null
        }
    }

    for (i in (index - 1) downTo 0) {
        val item = items[i]
        if (filter(item, scoreType)) return item
    }
    return null
}

/** Return the value for the score type. */
fun DKAllContextItem.getValue(scoreType: DKScoreType): Double? = when (scoreType) {
    DKScoreType.SAFETY -> safety?.score
    DKScoreType.ECO_DRIVING -> ecoDriving?.score
    DKScoreType.DISTRACTION -> phoneDistraction?.score
    DKScoreType.SPEEDING -> speeding?.score
}

/** Return the value for the score type.
 * Only return value for SAFETY and ECO_DRIVING. */
fun DKRoadContextItem.getValue(scoreType: DKScoreType): Double? = when (scoreType) {
    DKScoreType.SAFETY -> safety?.score
    DKScoreType.ECO_DRIVING -> ecoDriving?.score
    // Road context items carry no such scores, so searches with these types always return null.
    DKScoreType.DISTRACTION, DKScoreType.SPEEDING -> null
}

/** Indicate if there is a value for the score type. */
fun DKAllContextItem.hasValueForScoreType(scoreType: DKScoreType) = getValue(scoreType) != null

/** Indicate if there is a value for the score type.
 * Only useful for SAFETY and ECO_DRIVING score types. */
fun DKRoadContextItem.hasValueForScoreType(scoreType: DKScoreType) = getValue(scoreType) != null
