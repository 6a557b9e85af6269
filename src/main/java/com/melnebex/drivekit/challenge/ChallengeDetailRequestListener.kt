/*
 * Handles the server's reply to a challenge-detail request. On success it copies the decoded
 * response into database entities, stores them with DbChallengeAccess and reports SUCCESS to the
 * listener. On failure it logs the error and reports a status chosen from the HTTP code. The
 * TypeToken given to RequestListener names the type to decode, which is why onResponse can cast
 * its argument.
 */
package com.melnebex.drivekit.challenge

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.databaseutils.entity.ChallengeDetail
import com.melnebex.drivekit.databaseutils.entity.ChallengeDriverRanked
import com.melnebex.drivekit.databaseutils.entity.ChallengeDriverStats
import com.melnebex.drivekit.databaseutils.entity.ChallengeStats
import com.melnebex.drivekit.dbchallengeaccess.DbChallengeAccess
import com.google.gson.reflect.TypeToken

/**
 * challengeId is not read from the response; it keys the saved ChallengeDetail and appears in the
 * error log.
 */
internal class ChallengeDetailRequestListener(
    val listener: ChallengeDetailSyncListener,
    private val challengeId: String
) : RequestListener<Any?>(type = object : TypeToken<ChallengeDetailResponse>() {}.type) {

    override fun onResponse(response: Any?) {
        val challengeDetailResponse = response as ChallengeDetailResponse

        // Index of the user's own row in driversRanking. It stays 0 if the ranked list is null or
        // no entry has the user's rank. Example: ranks [1, 2, 3] with user rank 3 give 2.
        var rank = 0
        val driversRanking = ArrayList<ChallengeDriverRanked>()
        challengeDetailResponse.driverRanking.driversRanked?.forEach { value ->
            if (value.rank == challengeDetailResponse.driverRanking.userRanked.rank) {
                // Each match overwrites the index, so with tied ranks the last match wins. indexOf
                // reports the first element equal to the matched one.
                rank = challengeDetailResponse.driverRanking.driversRanked.indexOf(value)
            }
            driversRanking.add(
                ChallengeDriverRanked(
                    value.pseudo, value.rank, value.score, value.previousRank, value.distance, value.userId
                )
            )
        }

        DbChallengeAccess.saveChallengeDetail(
            ChallengeDetail(
                challengeId,
                ChallengeDriverStats(
                    challengeDetailResponse.driverStats.rank, challengeDetailResponse.driverStats.numberTrip,
                    challengeDetailResponse.driverStats.distance, challengeDetailResponse.driverStats.duration, challengeDetailResponse.driverStats.score
                ),
                ChallengeStats(
                    challengeDetailResponse.challengeStats.numberDriver, challengeDetailResponse.challengeStats.numberTrip,
                    challengeDetailResponse.challengeStats.distance, challengeDetailResponse.challengeStats.duration,
                    challengeDetailResponse.challengeStats.score, challengeDetailResponse.challengeStats.minScore,
                    challengeDetailResponse.challengeStats.maxScore
                ),
                driversRanking, rank, challengeDetailResponse.driverRanking.nbDriverRanked, challengeDetailResponse.itinIds
            )
        )
        listener.onChallengeDetailSyncStatus(ChallengeDetailSyncStatus.SUCCESS)
    }

    override fun onErrorResponse(statusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e("DriveKit Challenge", "Failed to synchronize Challenge detail :$challengeId with status code : $statusCode, errorType : $errorType and message : $message")
        // Only 404 maps to CHALLENGE_NOT_FOUND; every other status code yields
        // FAILED_TO_SYNC_CHALLENGE_DETAIL_CACHE_ONLY.
        if (statusCode == 404) {
            listener.onChallengeDetailSyncStatus(ChallengeDetailSyncStatus.CHALLENGE_NOT_FOUND)
        } else {
            listener.onChallengeDetailSyncStatus(ChallengeDetailSyncStatus.FAILED_TO_SYNC_CHALLENGE_DETAIL_CACHE_ONLY)
        }
    }
}
