package com.melnebex.drivekit.driverdata.community.statistics

import com.melnebex.drivekit.core.scoreslevels.DKScoreType
import java.io.Serializable

/**
 * The four score statistics are stored as given; callers reach them only through
 * getScoreStatistics, which clamps min and max on every call.
 */
data class DKCommunityStatistics(
    val activeDriverNumber: Int,
    val tripNumber: Int,
    val distance: Double,
    val duration: Int,
    private val safety: DKScoreStatistics,
    private val ecoDriving: DKScoreStatistics,
    private val distraction: DKScoreStatistics,
    private val speeding: DKScoreStatistics
) : Serializable {

    /**
     * get the percentiles for the given score.
     *
     * @param scoreType score type to get the percentiles.
     * @return The list of percentiles
     * @see [DKScoreType].
     */
    fun getPercentiles(scoreType: DKScoreType) = getScoreStatistics(scoreType).percentiles

    /**
     * get the statistics for the given score, with min and max clamped to the range of the score type.
     *
     * @param scoreType score type to get the statistics.
     * @return the statistics of the given score.
     * @see [DKScoreType].
     */
    fun getScoreStatistics(scoreType: DKScoreType): DKScoreStatistics {
        // Exhaustive when: a new DKScoreType entry will not compile until it is mapped here.
        return when (scoreType) {
            DKScoreType.SAFETY -> safety
            DKScoreType.ECO_DRIVING -> ecoDriving
            DKScoreType.DISTRACTION -> distraction
            DKScoreType.SPEEDING -> speeding
        }.clampedToRange(scoreType.getRange())
    }


    companion object {
        /**
         * Fallback with zero counts. Each table is taken as sorted ascending: its first and last
         * entries become min and max, and its average the mean. An empty table makes first()
         * throw.
         */
        fun buildDefault(): DKCommunityStatistics {
            return DKCommunityStatistics(
                activeDriverNumber = 0,
                tripNumber = 0,
                distance = 0.0,
                duration = 0,
                safety = DKScoreStatistics(
                    StatisticsReferenceTables.firstTable,
                    StatisticsReferenceTables.firstTable.average(),
                    StatisticsReferenceTables.firstTable.first(),
                    StatisticsReferenceTables.firstTable.last()
                ),
                ecoDriving = DKScoreStatistics(
                    StatisticsReferenceTables.secondTable,
                    StatisticsReferenceTables.secondTable.average(),
                    StatisticsReferenceTables.secondTable.first(),
                    StatisticsReferenceTables.secondTable.last()
                ),
                distraction = DKScoreStatistics(
                    StatisticsReferenceTables.thirdTable,
                    StatisticsReferenceTables.thirdTable.average(),
                    StatisticsReferenceTables.thirdTable.first(),
                    StatisticsReferenceTables.thirdTable.last()
                ),
                speeding = DKScoreStatistics(
                    StatisticsReferenceTables.fourthTable,
                    StatisticsReferenceTables.fourthTable.average(),
                    StatisticsReferenceTables.fourthTable.first(),
                    StatisticsReferenceTables.fourthTable.last()
                )
            )
        }
    }
}
