/*
 * Ranking selector choice: no selector at all, or a period selector that carries the list of
 * periods to offer.
 */
package com.melnebex.drivekit.driverachievement.ui.rankings.viewmodel

import com.melnebex.drivekit.driverachievement.ranking.RankingPeriod

sealed class RankingSelectorType {
    object NONE : RankingSelectorType()
    class PERIOD(val rankingPeriods: List<RankingPeriod>) : RankingSelectorType()
}
