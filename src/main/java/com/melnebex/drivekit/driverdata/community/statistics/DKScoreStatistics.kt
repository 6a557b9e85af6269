/*
 * Holds one score's percentiles, mean, min and max, and ranks a score against those percentiles.
 */
package com.melnebex.drivekit.driverdata.community.statistics

import java.io.Serializable

data class DKScoreStatistics(
    val percentiles: List<Double>,
    val mean: Double,
    val min: Double,
    val max: Double
) : Serializable {
    /**
     * Coerces only min and max into the range; percentiles and mean are kept as they are.
     */
    internal fun clampedToRange(range: ClosedRange<Double>): DKScoreStatistics {
        return DKScoreStatistics(
            percentiles = percentiles,
            mean = mean,
            min = min.coerceIn(range),
            max = max.coerceIn(range)
        )
    }

    fun percentCommunityGreaterThan(score: Double): Int {
        return 100 - percentCommunityLowerThan(score)
    }

    fun percentCommunityLowerThan(score: Double): Int {
        val communityPercent = 100 / this.percentiles.size
        // Takes the last percentile strictly below score: with [10,20,30,40] and 25, index 1 gives
        // 2 × 25 = 50; if none is below, the result is 0, which is then raised to 5.
        val percentIndex = this.percentiles.withIndex().lastOrNull { it.value < score }?.index ?: -1
        val percent = (percentIndex + 1) * communityPercent
        // limits : 5% and 95%
        return percent.coerceIn(5, 95)
    }
}
