/*
 * Handles the scores levels sync reply: it records the sync time, sorts each type's thresholds,
 * and saves them to preferences and ScoresLevelsCache only if validation passes. Either way, and
 * on error, the outcome goes to the wrapped sync listener.
 */
package com.melnebex.drivekit.core.scoreslevels

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.DriveKitSharedPreferencesUtils
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.google.gson.reflect.TypeToken
import java.util.Date

internal class ScoresLevelsRequestListener(
    private val listener: ScoresLevelsSyncListener
) : RequestListener<Any?>(object : TypeToken<ScoresLevelsResponse>() {}.type) {

    override fun onResponse(response: Any?) {
        // The cast assumes the body is the ScoresLevelsResponse named in the TypeToken; any other
        // type throws ClassCastException.
        response as ScoresLevelsResponse
        DriveKitLog.i("DriveKit Core", "Scores level sync request success")
        // Written on every successful reply before validation, so data that fails the count check
        // still resets the weekly staleness timer.
        DriveKitSharedPreferencesUtils.setLong(
            "drivekit-scores-levels-last-update",
            Date().time
        )
        // Sorting makes each list ascending, which getRange needs for its first and last values to
        // be the bounds.
        val scores = listOf(
            DKScore(DKScoreType.SAFETY, response.safety.sorted()),
            DKScore(DKScoreType.ECO_DRIVING, response.ecoDriving.sorted()),
            DKScore(DKScoreType.DISTRACTION, response.distraction.sorted()),
            DKScore(DKScoreType.SPEEDING, response.speeding.sorted())
        )
        if(ScoresLevelsCache.validateScores(scores)) {
            DriveKitSharedPreferencesUtils.setSerializableList(
                "drivekit-scores-levels",
                scores
            )
            ScoresLevelsCache.scores = scores
            listener.onScoresLevelsSyncStatus(ScoresLevelsSyncStatus.SUCCESS)
        } else {
            listener.onScoresLevelsSyncStatus(ScoresLevelsSyncStatus.INVALID_DATA)
        }
    }

    override fun onErrorResponse(statusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e(
            "DriveKit Core",
            "Score levels sync request failed with status code $statusCode and message : $message"
        )
        listener.onScoresLevelsSyncStatus(ScoresLevelsSyncStatus.FAILED_TO_UPDATE_SCORES_LEVELS)
    }
}
