/*
 * Handles the community statistics network response. onResponse converts the response into
 * DKCommunityStatistics, stores it in shared preferences only when
 * CommunityStatisticsCache.isValid accepts it, and reports SUCCESS or INVALID_DATA to the sync
 * listener. onErrorResponse logs the failure and reports FAILED_TO_SYNC_COMMUNITY_STATISTICS, so
 * each response notifies the listener once, after any cache write.
 */
package com.melnebex.drivekit.driverdata.community.statistics

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.DriveKitSharedPreferencesUtils
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener

internal class CommunityStatisticsSyncRequestListener(private val listener: CommunityStatisticsSyncListener) : RequestListener<Any?>(
    CommunityStatisticsResponseTypeToken().type) {

    override fun onResponse(response: Any?) {
        // This cast is unchecked, so a response of any other type throws ClassCastException here.
        response as CommunityStatisticsResponse
        DriveKitLog.i("DriveKit Driver Data", "Community statistics sync request success")
        var status = CommunityStatisticsSyncStatus.SUCCESS

        // Fallback statistics built from a reference table when the server sent none
        fun emptyScoreStatistics(referenceDataTableList: List<Double>) = DKScoreStatistics(referenceDataTableList, referenceDataTableList.average(), referenceDataTableList.first(), referenceDataTableList.last())

        // Safety and eco-driving are copied as received, while a missing distraction or speeding
        // block falls back to a reference table. For a table [20.0, 50.0, 80.0], the mean is 50.0,
        // min is 20.0 (first entry) and max is 80.0 (last entry).
        val statistics =
            DKCommunityStatistics(
                response.activeDriverNumber,
                response.tripNumber,
                response.distance,
                response.duration,
                DKScoreStatistics(
                    response.safety.percentiles,
                    response.safety.mean,
                    response.safety.min,
                    response.safety.max
                ),
                DKScoreStatistics(
                    response.ecoDriving.percentiles,
                    response.ecoDriving.mean,
                    response.ecoDriving.min,
                    response.ecoDriving.max
                ),
                response.distraction?.run {
                    this.run {
                        DKScoreStatistics(
                            percentiles,
                            mean,
                            min,
                            max
                        )
                    }
                } ?: emptyScoreStatistics(StatisticsReferenceTables.thirdTable),
                response.speeding?.run {
                    this.run { DKScoreStatistics(percentiles, mean, min, max) }
                } ?: emptyScoreStatistics(StatisticsReferenceTables.fourthTable)
            )

        // Invalid data is not written, so the previously cached statistics stay in place for the
        // handler to return.
        if (CommunityStatisticsCache.isValid(statistics)) {
            DriveKitSharedPreferencesUtils.setSerializable(
                "drivekit-community-statistics-pref",
                statistics
            )
        } else {
            status = CommunityStatisticsSyncStatus.INVALID_DATA
        }

        listener.onSyncStatus(status)
    }

    override fun onErrorResponse(code: Int, errorType: RequestError, message: String) {
        DriveKitLog.e("DriveKit Driver Data",
            "Community statistics sync request failed with status code $code and message : $message")
        listener.onSyncStatus(CommunityStatisticsSyncStatus.FAILED_TO_SYNC_COMMUNITY_STATISTICS)
    }
}
