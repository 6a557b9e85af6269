/*
 * Holds the achievement UI configuration in a singleton and creates its ranking and streak
 * fragments. initialize registers this object as the navigation controller's achievement entry
 * point. The configure methods replace the defaults: all streak themes, all ranking types, and
 * weekly, monthly and all-time periods. RankingListFragment reads rankingTypes and rankingSelector
 * when its view is created, so later changes reach only views created afterwards.
 */
package com.melnebex.drivekit.driverachievement.ui

import androidx.fragment.app.Fragment
import com.melnebex.drivekit.common.ui.navigation.DriveKitNavigationController
import com.melnebex.drivekit.common.ui.navigation.DriverAchievementUIEntryPoint
import com.melnebex.drivekit.databaseutils.entity.RankingType
import com.melnebex.drivekit.databaseutils.entity.StreakTheme
import com.melnebex.drivekit.driverachievement.ranking.RankingPeriod
import com.melnebex.drivekit.driverachievement.ui.rankings.fragment.RankingListFragment
import com.melnebex.drivekit.driverachievement.ui.rankings.viewmodel.RankingSelectorType
import com.melnebex.drivekit.driverachievement.ui.streaks.fragment.StreaksListFragment

object DriverAchievementUI : DriverAchievementUIEntryPoint {
    internal var streakThemes: List<StreakTheme> = StreakTheme.values().toList()
        private set
    internal var rankingTypes: List<RankingType> = RankingType.values().toList()
        private set
    internal var rankingSelector: RankingSelectorType =
        RankingSelectorType.PERIOD(listOf(RankingPeriod.WEEKLY, RankingPeriod.MONTHLY, RankingPeriod.ALL_TIME))
        private set

    fun initialize() {
        DriveKitNavigationController.driverAchievementUIEntryPoint = this
    }

    fun configureStreakThemes(streakThemes: List<StreakTheme>) {
        this.streakThemes = streakThemes
    }

    fun configureRankingTypes(rankingTypes: List<RankingType>) {
        this.rankingTypes = rankingTypes
    }

    fun configureRankingSelector(rankingSelector: RankingSelectorType) {
        this.rankingSelector = rankingSelector
    }

    @JvmOverloads
    fun createRankingFragment(groupName: String? = null): Fragment = RankingListFragment.newInstance(groupName)

    override fun createStreakListFragment(): Fragment = StreaksListFragment()
}
