/*
 * Persists and validates community statistics. The sync request listener checks each newly built
 * DKCommunityStatistics with isValid before storing it under the shared preferences key.
 * getCachedStatistics reads that key back and falls back to DKCommunityStatistics.buildDefault()
 * when the read yields null.
 */
package com.melnebex.drivekit.driverdata.community.statistics

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.DriveKitSharedPreferencesUtils
import com.melnebex.drivekit.core.scoreslevels.DKScoreType

private object PercentilesSizeValidator : (List<Double>) -> Boolean {
    override fun invoke(percentiles: List<Double>) : Boolean {
        // Only the count is checked, so a list of exactly 20 entries passes whatever its values or
        // order.
        return (percentiles.size == 20)
    }
}

internal object CommunityStatisticsCache {

    fun getCachedStatistics(): DKCommunityStatistics {
        return DriveKitSharedPreferencesUtils.getSerializable("drivekit-community-statistics-pref",
            DKCommunityStatistics::class.java) ?: DKCommunityStatistics.buildDefault()
    }

    fun isValid(communityStatistics: DKCommunityStatistics) : Boolean {
        // Every score type is checked even after one fails, so each invalid type gets its own log
        // line before false is returned.
        var status = true

        if (!PercentilesSizeValidator(communityStatistics.getPercentiles(DKScoreType.SAFETY))) {
            DriveKitLog.e("DriveKit Driver Data", "Invalid percentiles for safety community statistics")
            status = false
        }
        if (!PercentilesSizeValidator(communityStatistics.getPercentiles(DKScoreType.ECO_DRIVING))) {
            DriveKitLog.e("DriveKit Driver Data", "Invalid percentiles for ecoDriving community statistics")
            status = false
        }
        if (!PercentilesSizeValidator(communityStatistics.getPercentiles(DKScoreType.DISTRACTION))) {
            DriveKitLog.e("DriveKit Driver Data", "Invalid percentiles for distraction community statistics")
            status = false
        }
        if (!PercentilesSizeValidator(communityStatistics.getPercentiles(DKScoreType.SPEEDING))) {
            DriveKitLog.e("DriveKit Driver Data", "Invalid percentiles for speeding community statistics")
            status = false
        }

        return status
    }

}
