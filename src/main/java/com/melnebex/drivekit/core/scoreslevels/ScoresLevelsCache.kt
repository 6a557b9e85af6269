/*
 * Holds the score level thresholds in memory, seeded from stored preferences or built-in defaults,
 * and refetches them once the last sync is over a week old. refreshIfStale registers
 * ScoresLevelsRequestListener under a fixed request id and then queues the GET; that listener
 * validates and stores the new levels, and its UnregisterSyncListener removes the registration
 * afterwards.
 */
package com.melnebex.drivekit.core.scoreslevels

import com.melnebex.drivekit.core.DriveKit
import com.melnebex.drivekit.core.DriveKitCoreConstants
import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.DriveKitSharedPreferencesUtils
import com.melnebex.drivekit.core.networking.Method
import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.google.gson.reflect.TypeToken

internal object ScoresLevelsCache {

    private const val DRIVEKIT_SCORES_LEVELS_REQUEST_ID = "drivekit-update-scores-levels"
    private const val DRIVEKIT_SHARED_SCORES_LEVELS = "drivekit-scores-levels"
    private const val DRIVEKIT_LAST_SCORES_LEVELS_SYNC = "drivekit-scores-levels-last-update"
    private const val DAY_IN_MILLIS = 86400000

    /**
     * Loaded when the object is first used; the request listener replaces it after a valid sync.
     */
    var scores: List<DKScore> = loadScores()

    fun loadScores(): List<DKScore> {
        val scoreListType = object : TypeToken<List<DKScore>>() {}.type
        val dkScores: List<DKScore> = DriveKitSharedPreferencesUtils.getSerializableList(
            DRIVEKIT_SHARED_SCORES_LEVELS, scoreListType
        )
        // An empty stored list, as before any sync, falls back to the defaults.
        return if (dkScores.isEmpty()) createDefaultScores() else dkScores
    }

    fun refreshIfStale() {
        if (DriveKit.isUserConnected()) {
            // cache invalidation
            val lastUpdate = DriveKitSharedPreferencesUtils.getLong(DRIVEKIT_LAST_SCORES_LEVELS_SYNC)

            // check if the store is still valid
            if (lastUpdate == 0L || System.currentTimeMillis() - lastUpdate > 7 * DAY_IN_MILLIS) {
                val listener = ScoresLevelsRequestListener(UnregisterSyncListener())
                NetworkingTaskManager.registerRequestListener(DRIVEKIT_SCORES_LEVELS_REQUEST_ID, listener)
                NetworkingTaskManager.addRequest(
                    Method.GET,
                    DriveKitCoreConstants.scoresLevelsUrl,
                    DRIVEKIT_SCORES_LEVELS_REQUEST_ID,
                    null,
                    null,
                    null,
                    true
                )
            }
        }
    }

    fun validateScores(scores: List<DKScore>): Boolean {
        var isValid = true
        scores.forEach { score ->
            if (score.levels.size != 8) {
                DriveKitLog.e(
                    "DriveKit Core",
                    "Invalid values count for ${score.type}: was ${score.levels.size}, expected 8"
                )
                isValid = false
            }
        }
        return isValid
    }

    private fun createDefaultScores(): List<DKScore> {
        return listOf(
            DKScore(DKScoreType.SAFETY, listOf(3.0, 6.0, 7.5, 8.5, 9.0, 9.5, 9.8, 10.0)),
            DKScore(DKScoreType.ECO_DRIVING, listOf(4.0, 6.3, 6.8, 7.4, 7.8, 8.5, 9.3, 10.0)),
            DKScore(DKScoreType.DISTRACTION, listOf(0.0, 4.0, 6.0, 7.0, 8.0, 9.0, 9.5, 10.0)),
            DKScore(DKScoreType.SPEEDING, listOf(0.0, 4.0, 6.0, 7.5, 8.5, 9.0, 9.5, 10.0))
        )
    }
}
